package com.cyvofen.android.slimcoach.widget.pickerview;

import java.util.Arrays;

/**
 * Wheel adapter over an array.
 */
public class ArrayWheelAdapter<T> extends WheelListAdapter<T> {

	public ArrayWheelAdapter(T[] items) {
		super(Arrays.asList(items));
	}
}
