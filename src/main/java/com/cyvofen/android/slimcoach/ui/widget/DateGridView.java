/*
 * A GridView that measures tall enough to show every row, so it can be placed inside a scrolling
 * parent without scrolling itself.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度不受限制、展开显示全部条目的GridView
 */
public class DateGridView extends GridView {

    public DateGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateGridView(Context context) {
        super(context);
    }

    public DateGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes GridView measure all of its rows. The shift
        // leaves room in the spec's size field.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
