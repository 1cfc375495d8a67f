package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.view.animation.Interpolator;

import com.cyvofen.android.slimcoach.ui.widget.FixedDurationScroller;

/**
 * Pager scroller turning pages at one fixed pace ({@link FixedDurationScroller}) under the name the
 * intro screen uses.
 */
public class FixedScroller extends FixedDurationScroller {

	public FixedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
}
