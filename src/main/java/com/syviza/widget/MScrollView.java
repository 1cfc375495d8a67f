/*
 * ScrollView whose edge effect can be switched on or off through the over-scroll mode.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view whose edges may bounce (over-scroll) or not.
 */
public class MScrollView extends ScrollView {

	public MScrollView(Context context) {
		super(context);
	}

	public MScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBounceEnable(boolean bounceEnable) {
		// OVER_SCROLL_ALWAYS shows the edge effect even when the content fits; NEVER shows none.
		setOverScrollMode(bounceEnable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}
}
