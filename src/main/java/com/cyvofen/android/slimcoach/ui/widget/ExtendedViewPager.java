/*
 * Stops the pager from taking a horizontal drag while a TouchImageView child can still pan that
 * way; other children use ViewPager's default check.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {

            // The sign of dx is inverted before asking the image view.
            return ((TouchImageView) v).canPanHorizontally(-dx);
        } else {

            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
