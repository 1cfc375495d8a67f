/*
 * Passes both constructors straight through to adapter.NumericWheelAdapter, so the range and the
 * optional format behave as they do in that class.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;

/**
 * {@link adapter.NumericWheelAdapter} under the package some screens import.
 */
public class NumericWheelAdapter extends adapter.NumericWheelAdapter {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}
}
