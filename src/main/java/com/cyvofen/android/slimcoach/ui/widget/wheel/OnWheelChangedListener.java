package com.cyvofen.android.slimcoach.ui.widget.wheel;

/**
 * The current item of a {@link WheelView} changed.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
