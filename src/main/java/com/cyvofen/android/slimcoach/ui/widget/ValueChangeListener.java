package com.cyvofen.android.slimcoach.ui.widget;

/**
 * The value of a {@link TapeView} changed.
 */
public interface ValueChangeListener {
	void onValueChange(int value);
}
