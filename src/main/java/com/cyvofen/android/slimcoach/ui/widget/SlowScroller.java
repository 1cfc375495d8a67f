package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;

/**
 * Pager scroller that turns pages at one slow fixed pace.
 */
public class SlowScroller extends FixedDurationScroller {

	public SlowScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
}
