/*
 * Adds nothing to ViewPager: both constructors only pass their arguments on, so it behaves as a
 * plain pager.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * View pager placed in a scrolling page.
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
