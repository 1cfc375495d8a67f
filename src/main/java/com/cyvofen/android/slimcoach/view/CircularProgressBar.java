/*
 * Draws a light gray ring, a coloured arc sweeping clockwise from twelve o'clock for the percent,
 * and the percent text in the centre. setPercent stores the value and invalidates the view so
 * onDraw repaints.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring filled clockwise from the top by a percent, with the percent written in its middle.
 */
public class CircularProgressBar extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int percent;

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		// Both strokes are 8 dp, converted to pixels through the display density.
		trackPaint.setStrokeWidth(8 * density);
		trackPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(8 * density);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.rgb(0x5c, 0xdd, 0xc7));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20 * density);
	}

	public void setPercent(int percent) {
		this.percent = percent;
		invalidate();
	}

	public int getPercent() {
		return percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = trackPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		// Insetting by half the stroke keeps the ring inside a square whose side is min(width,
		// height), anchored at the top-left.
		rect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		canvas.drawOval(rect, trackPaint);
		// The sweep is clamped to 0 to 100 percent: 25 gives 90 degrees, and 150 gives a full
		// circle.
		canvas.drawArc(rect, -90, 360f * Math.min(100, Math.max(0, percent)) / 100, false, progressPaint);
		// ascent is negative and descent positive, so subtracting their mean centres the text
		// vertically.
		float baseline = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
		// The text shows percent without the clamp.
		canvas.drawText(percent + "%", size / 2, baseline, textPaint);
	}
}
