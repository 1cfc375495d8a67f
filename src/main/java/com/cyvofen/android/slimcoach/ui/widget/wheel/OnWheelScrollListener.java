package com.cyvofen.android.slimcoach.ui.widget.wheel;

/**
 * A {@link WheelView} started or stopped scrolling.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
