package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * White disc laid over the middle of a pie, turning it into a ring.
 */
public class RoundPieView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundPieView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
	}
}
