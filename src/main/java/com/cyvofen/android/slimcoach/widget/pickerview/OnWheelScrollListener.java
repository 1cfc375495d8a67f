package com.cyvofen.android.slimcoach.widget.pickerview;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel picker's scrolling
 * has started (it means that user starts scrolling wheel). The
 * onScrollingFinished() method is called when the wheel picker's scrolling has
 * finished (it means that user stopped scrolling wheel).
 * 
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
