package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list that shows all its rows ({@link com.cyvofen.android.slimcoach.view.HeightListView})
 * under the name the older screens and layouts use.
 */
public class HeightListView extends com.cyvofen.android.slimcoach.view.HeightListView {

	public HeightListView(Context context) {
		super(context);
	}

	public HeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
