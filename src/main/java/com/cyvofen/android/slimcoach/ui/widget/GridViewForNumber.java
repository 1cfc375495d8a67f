/*
 * Grid whose height is fixed to three rows, each as tall as the dimen_50 resource, plus top and
 * bottom padding, and which swallows drag moves so its contents stay put rather than scrolling.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;

public class GridViewForNumber extends GridView {

    public GridViewForNumber(Context context) {
        super(context);
    }

    public GridViewForNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec built below is EXACTLY, so GridView uses padding plus three rows
        // whatever the parent offered, e.g. 8 + 8 + 3 × 50 = 166 px if the dimension resolves to
        // 50 px.
        int pixelOffset = AppRoot.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_50);
        //不滚动
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + 3 * pixelOffset, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            //不滚动
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
