/*
 * Edit text that draws a thin line along its bottom pixel row in the text_bg_sub color, on top of
 * the normal rendering.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cyvofen.android.slimcoach.R;

public class LineEditText extends EditText {

	Paint mPaint = new Paint();
	
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.text_bg_sub));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so the line is not covered; the stroke width stays at its
		// default, giving a hairline.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() - 1, mPaint);
	}
	
}
