/*
 * Draws the ruler strip: a thin top line, then one tick every keduUnit pixels across
 * defaultMeasureWidth, with every fifth tick taller and labelled. Tick i carries the label i -
 * screenlength + j, matching the value RulerScrollView reports. The measured width is fixed by
 * defaultMeasureWidth, which the scroll view changes and then applies by re-adding this view.
 */
package com.cyvofen.android.slimcoach.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.cyvofen.android.slimcoach.R;

public class RulerView extends RulerBaseView {
	private int defaultMeasureWidth=15000;
	Paint kedupaint;
	boolean misdirector=false;
	Paint paint;
	Paint paintwhite;
	public RulerView(Context context) {
		super(context);
		initPaints();
	}
	
	private void initPaints() {
		initKeDuPaint();
		initPaint();
		initWhitePaint();
	}

	public RulerView(Context context, AttributeSet attr) {
		super(context, attr);
		initPaints();
	}

	@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect=new RectF(0,NUM_Y,defaultMeasureWidth,NUM_Y+130);
		canvas.drawRect(rect,paintwhite);
		Paint mpaint = new Paint();
		mpaint.setColor(getResources().getColor(R.color.item_bg_pressed));
		mpaint.setAntiAlias(true);
		canvas.drawRect(0, NUM_Y, defaultMeasureWidth, NUM_Y+2, mpaint);
		// With the default 15000 px and keduUnit 30, this draws 500 ticks.
		int length=defaultMeasureWidth/keduUnit;
		Log.i("KeDuChiView",""+"width"+width);
		int screenlength=baseScreenWidth/keduUnit;
		for (int i = 0; i < length; i++) {
			// screenlength - j is the largest multiple of five not above screenlength. At 36 ticks
			// per screen, j is 1, so tick 35 is labelled 0 and tick 40 carries 5.
			int j=screenlength%5;
			if (i==screenlength-j) {
				int txtLength=(int) paint.measureText(0+"");
				canvas.drawText(0+"",i*keduUnit-txtLength/2, NUM_Y+85*Screenprecent, paint);
			}
			if (i%5==0) {
				kedupaint.setColor(getResources().getColor(R.color.text_bg_main));
				canvas.drawRect(keduUnit*i, NUM_Y+2*Screenprecent, 1+keduUnit*i, 40*Screenprecent+NUM_Y, kedupaint);
				if (i>=screenlength) {
					int txtLength=(int) paint.measureText((i-screenlength+j)+"");
					canvas.drawText((i-screenlength+j)+"",i*keduUnit-txtLength/2, NUM_Y+85*Screenprecent, paint);
				}
			} else {
				kedupaint.setColor(getResources().getColor(R.color.text_bg_sub));
				canvas.drawRect(keduUnit*i, NUM_Y+2, 1+keduUnit*i, 35*Screenprecent+NUM_Y, kedupaint);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	public void initKeDuPaint() {
		kedupaint=new Paint();
		kedupaint.setColor(getResources().getColor(R.color.keduchi_bg));
		kedupaint.setAntiAlias(true);
		kedupaint.setStrokeWidth(2);
		kedupaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
	
	private void initPaint() {
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.text_bg_sub));
		paint.setTextSize(30*Screenprecent);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initWhitePaint() {
		paintwhite=new Paint();
		paintwhite.setAntiAlias(true);
		paintwhite.setColor(0x00000000);
		paintwhite.setStyle(Paint.Style.STROKE);
		
	}

	/**
	 * Ignores the parent's constraints: the width is defaultMeasureWidth and the height is 130
	 * scaled.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(defaultMeasureWidth, (int) (130*Screenprecent));
	}
	
	/**
	 * Does not request layout itself. The caller re-adds the view so the new width gets measured.
	 */
	public void setDefaultMessureWidth(int width) {
		defaultMeasureWidth=width;
	}
	
	public void setDefaultMessureWidth(int width,boolean isdirector) {
		defaultMeasureWidth=width;
		this.misdirector=isdirector;
	}
	public int getDefaultMessureWidth() {
		return defaultMeasureWidth;
	}

}
