package com.cyvofen.android.slimcoach.ui.widget;

/**
 * Listener of a {@link VerticalScrollView}.
 */
public interface ScrollListener {

	/**
	 * @return whether the child under the finger can still scroll, so the view leaves it the touch
	 */
	boolean isChildScrollable();

	void onScrollChanged(int top);

	void onPullDown();
}
