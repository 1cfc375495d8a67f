// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.SwipeBackLayout): holds the swipe settings of an activity.
package me.imid.swipebacklayout.lib;

/**
 * Holds settings only; the library's class is a FrameLayout that drags the page.
 */
public class SwipeBackLayout {

	public static final int EDGE_LEFT = 1;
	public static final int EDGE_RIGHT = 2;
	public static final int EDGE_BOTTOM = 8;
	public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

	private int edgeFlags = EDGE_LEFT;
	private boolean enabled = true;

	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	public int getEdgeTrackingEnabled() {
		return edgeFlags;
	}

	public void setEnableGesture(boolean enable) {
		enabled = enable;
	}

	public boolean isEnableGesture() {
		return enabled;
	}
}
