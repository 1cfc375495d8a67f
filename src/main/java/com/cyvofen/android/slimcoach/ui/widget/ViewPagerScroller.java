/*
 * Scroller with an adjustable fixed duration, 1000 ms by default, which both startScroll overloads
 * use in place of the caller's value. attachToViewPager installs it into a ViewPager through
 * reflection, so the pager's page changes animate over that duration. setDuration takes effect at
 * the next scroll, since the field is read each time.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    private int duration = 1000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void attachToViewPager(ViewPager viewPager){
        try {
            Class<?> viewPagerCls = ViewPager.class;
            // If the private mScroller field cannot be found or set, the exception is printed and
            // the pager keeps its own scroller.
            Field sField = viewPagerCls.getDeclaredField("mScroller");
            sField.setAccessible(true);
            sField.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
