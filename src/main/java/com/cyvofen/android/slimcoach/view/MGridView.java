/*
 * A GridView that measures its full content height and sets a transparent cache colour hint in
 * each constructor.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGridView extends GridView {

	public MGridView(Context context) {
		super(context);
		this.setCacheColorHint(0);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setCacheColorHint(0);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setCacheColorHint(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within a MeasureSpec's size bits; AT_MOST lets all rows
		// be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
