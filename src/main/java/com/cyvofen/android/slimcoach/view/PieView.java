package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Pie of slices given in degrees, drawn raised: each slice in its front colour over a shadow in its
 * shallow colour.
 */
public class PieView extends View {

	private final int[] frontColors;
	private final int[] shallowColors;
	private final int[] degrees;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	/**
	 * @param frontColorIds colour resources of the slices
	 * @param shallowColorIds colour resources of the slices' shadows
	 * @param degrees sizes of the slices in degrees
	 */
	public PieView(Context context, int[] frontColorIds, int[] shallowColorIds, int[] degrees) {
		super(context);
		this.frontColors = colors(context, frontColorIds);
		this.shallowColors = colors(context, shallowColorIds);
		this.degrees = degrees;
	}

	private static int[] colors(Context context, int[] ids) {
		int[] colors = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			colors[i] = context.getResources().getColor(ids[i]);
		}
		return colors;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float depth = size / 20;
		drawSlices(canvas, shallowColors, size, depth, depth);
		drawSlices(canvas, frontColors, size, depth, 0);
	}

	private void drawSlices(Canvas canvas, int[] colors, float size, float depth, float offset) {
		rect.set(0, offset, size - depth, size - depth + offset);
		float start = -90;
		for (int i = 0; i < degrees.length; i++) {
			paint.setColor(colors[i % colors.length]);
			canvas.drawArc(rect, start, degrees[i], true, paint);
			start += degrees[i];
		}
	}
}
