package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;

import adapter.WheelArrayAdapter;

/**
 * The wheel adapter of an array ({@link WheelArrayAdapter}) under the name some screens import.
 */
public class ArrayWheelAdapter<T> extends WheelArrayAdapter<T> {

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, items);
	}
}
