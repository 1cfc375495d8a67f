// Stand-in for SwipeBackLayout's activity base (me.imid.swipebacklayout.lib.app.SwipeBackActivity): a FragmentActivity that a swipe from the tracked edge closes.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {

	/** Width of the edge, in dp, where a swipe may start. */
	private static final int EDGE_SIZE_DP = 20;

	private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();
	private float downX = -1;

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		swipeBackLayout.setEnableGesture(enable);
	}

	public void setSwipeBackEnabled(boolean enable) {
		setSwipeBackEnable(enable);
	}

	public void scrollToFinishActivity() {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackLayout.isEnableGesture()
				&& (swipeBackLayout.getEdgeTrackingEnabled() & SwipeBackLayout.EDGE_LEFT) != 0) {
			float edge = EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX() <= edge ? ev.getX() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// A swipe that starts at the left edge and crosses a third of the screen closes it.
				if (downX >= 0 && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f
						&& ev.getX() - downX > ViewConfiguration.get(this).getScaledTouchSlop()) {
					downX = -1;
					scrollToFinishActivity();
					return true;
				}
				downX = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				downX = -1;
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
