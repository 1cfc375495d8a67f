/*
 * Draws three concentric circles that grow from the center out to half the view's shorter side
 * while fading, each a third of a period behind the last. startWave stamps the start time, and
 * each onDraw derives its frame from the time elapsed since then and schedules the next frame.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles that grow from the center and fade out, one after another, while the wave runs.
 */
public class CircleWaveView extends View {
	private static final int WAVES = 3;
	/**
	 * Length of one wave's growth, in milliseconds.
	 */
	private static final long PERIOD = 2400;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int waveColor = 0xff5cddc7;
	private long startTime = -1;

	public CircleWaveView(Context context) {
		super(context);
	}

	public CircleWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWaveColor(int color) {
		waveColor = color;
		invalidate();
	}

	public void startWave() {
		startTime = System.currentTimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A start time of -1 means startWave has not been called yet, so nothing is drawn.
		if (startTime < 0 || getVisibility() != VISIBLE) {
			return;
		}
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		long elapsed = System.currentTimeMillis() - startTime;
		for (int i = 0; i < WAVES; i++) {
			// With 800 ms elapsed, wave 1 is at (800 + 800) % 2400 / 2400 ≈ 0.67, so its radius is
			// two thirds of the maximum and its alpha is 85.
			float phase = ((elapsed + i * PERIOD / WAVES) % PERIOD) / (float) PERIOD;
			paint.setColor(waveColor);
			paint.setAlpha((int) (255 * (1 - phase)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
		}
		// Frames keep coming only while visible; a hidden view returns early and stops posting
		// until it is invalidated again.
		postInvalidateDelayed(16);
	}
}
