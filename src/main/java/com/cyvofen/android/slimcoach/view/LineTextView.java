/*
 * Text view that draws a hairline along its bottom row after its text, with the color chosen in
 * XML through the LineTextLine attribute.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 带下划线文字
 * 
 */
public class LineTextView extends TextView {

	Paint mPaint;

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.LineTextLine);
		// Reads the first LineTextLine attribute as a color resource id, falling back to
		// forgetpwd_text when it is not set; the array is recycled right after, as TypedArray
		// requires.
		int LINE_COLOR = typeArray.getResourceId(0,R.color.forgetpwd_text);
		typeArray.recycle();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(LINE_COLOR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() - 1, mPaint);
	}

}
