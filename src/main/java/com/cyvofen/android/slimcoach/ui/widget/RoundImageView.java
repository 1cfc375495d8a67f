/*
 * Clips the image to a circle or a rounded rectangle before the normal image drawing; mode 0 draws
 * without any clip.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view drawn square (mode 0), as a circle (mode 1) or with round corners of the current
 * round radius (mode 2).
 */
public class RoundImageView extends ImageView {
	public static final int MODE_NONE = 0;
	public static final int MODE_CIRCLE = 1;
	public static final int MODE_ROUND = 2;

	private int currMode = MODE_NONE;
	private int currRound;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrMode(int mode) {
		currMode = mode;
		invalidate();
	}

	public void setCurrRound(int round) {
		currRound = round;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currMode == MODE_NONE) {
			super.onDraw(canvas);
			return;
		}
		clipPath.reset();
		rect.set(0, 0, getWidth(), getHeight());
		// The circle uses half the shorter side: a 200 by 100 view gets radius 50 around (100,
		// 50).
		if (currMode == MODE_CIRCLE) {
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
					Path.Direction.CW);
		} else {
			// Any mode other than 0 and 1 lands here; a round of 0 clips to the plain rectangle.
			clipPath.addRoundRect(rect, currRound, currRound, Path.Direction.CW);
		}
		// Save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
