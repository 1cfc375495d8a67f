/*
 * Draws a horizontal progress bar: a white base line with an orange line over it whose length is
 * degrees percent of the base. Its size comes from the width and height given to the four-argument
 * constructor. The attribute constructor leaves both at zero, so that view measures and draws at
 * zero size.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClockCanvas extends View{
	
	private Context mContext;
	private int degrees = 90;
	private int width,height,left,right,y_center;
	
	public ClockCanvas(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
	}
	
	public ClockCanvas(Context context,int degrees,int width,int height){
		super(context);
		mContext = context;
		this.degrees = degrees;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * invalidate triggers a redraw so the new percentage appears.
	 */
	public void setDegrees(int degrees) {
		this.degrees = degrees;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initCircle(canvas);
	}
	
	// 绘制底线和按百分比的进度线
	private void initCircle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true); // 设置画笔的锯齿效果
		paint.setStyle(Paint.Style.FILL_AND_STROKE); // 设置画笔风格,FILL_AND_STROKE填充并描边,STROKE仅描边
		paint.setStrokeWidth(3.0f * 2);
		
		// With width 300 and height 600 this gives left 10, right 240 and a line at y 20, all in
		// integer arithmetic.
		left = width/30;
		right = width*4/5;
		y_center = height/30;
		canvas.drawLine(left, y_center, right, y_center, paint);
		paint.setColor(0xFFFF974C);
		// The end x is measured from left. With width 300: left 10, right 240, degrees
		// 50 gives an end at 125.
		canvas.drawLine(left, y_center, left + ((right-left)*degrees/100), y_center, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 此处就由我们自己去设置View大小
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sets the width to the bar's right end and the height to the line's y, whatever the
		// measure specs allow.
		setMeasuredDimension(width*4/5, height/30);
	}
}
