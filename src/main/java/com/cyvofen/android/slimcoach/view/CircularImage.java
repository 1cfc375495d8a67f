/*
 * A RoundImageView put into MODE_CIRCLE by its constructor; the one-argument constructor delegates
 * with null attributes, so both constructors end up circular.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvofen.android.slimcoach.ui.widget.RoundImageView;

/**
 * Image view drawn as a circle.
 */
public class CircularImage extends RoundImageView {

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCurrMode(MODE_CIRCLE);
	}
}
