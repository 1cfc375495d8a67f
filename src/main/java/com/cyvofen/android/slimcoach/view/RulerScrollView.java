/*
 * Horizontal scroller around a RulerView that reports the value under the screen center to a
 * listener while dragging. On release it snaps the scroll to whole tick spacings. onMeasure keeps
 * the scroll at currentPosition until the ruler is first widened, and reaching the right edge
 * doubles the ruler's width. Tick spacing and the center offset mirror RulerView's labels, so both
 * must use the same keduUnit.
 */
package com.cyvofen.android.slimcoach.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class RulerScrollView extends HorizontalScrollView {
	int scroll,childWidth,initDot,screenWidth;
	public CurrentPositionListener cplistener;
	boolean flingflag=true;
	boolean neverfanxiangsliding=true;
	private int currentPosition=100;
	int keduUnit=20;
	boolean isStart=false;
	Display display ;
	Context mcontext;

	public RulerScrollView(Context context) {
		super(context);
		mcontext=context;
	}

	/**
	 * Only this constructor reads the screen width and scales keduUnit. The one-argument
	 * constructor leaves screenWidth at 0 and keduUnit at 20.
	 */
	public RulerScrollView(Context context, AttributeSet attr) {
		super(context, attr);
		DisplayMetrics metric= new DisplayMetrics();
		mcontext=context;
		Activity act = (Activity) mcontext;
		display = act.getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		display.getMetrics(metric);
		float Screenprecent = metric.density/2;
		keduUnit *= Screenprecent;
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * childWidth is the last child's laid-out width, which is 0 before the first layout. With
	 * screenWidth 1080 and keduUnit 30, j is 36 % 5 = 1 and the scroll becomes 3000 + 540 - 30 =
	 * 3510. That puts the tick labelled 100 at the center.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int child = getChildCount();
		for (int i = 0; i < child; i++) {
			View v = getChildAt(i);
			childWidth = v.getWidth();
		}
		if (flingflag) {
			int j=screenWidth/keduUnit%5;
			scrollTo(keduUnit * currentPosition +screenWidth/2-keduUnit*j, 0);
		}

	}

	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		int action = ev.getAction();
		scroll = getScrollX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:

			// The listener must be set before dragging. In the same example, scroll 3510 reports
			// floor(2970 / 30) + 1 = 100, and a scroll below 510 reports 0.
			if (scroll >= screenWidth / 2-screenWidth/keduUnit%5*keduUnit) {
				cplistener
						.GetCurrentPosition_X((int) (Math
								.floor((scroll - screenWidth / 2) / (double) keduUnit)
								+screenWidth/keduUnit%5));
			} else {
				cplistener.GetCurrentPosition_X(0);
			}
			// The check is skipped while childWidth is still 0. The ruler doubles only
			// when the right edge lands exactly on a multiple of its width.
			if (childWidth != 0 && (scroll + screenWidth) % childWidth == 0) {
				childWidth *= 2;
				RulerView kdc = (RulerView) getChildAt(0);
				kdc.setDefaultMessureWidth(childWidth);
				kdc.invalidate();
				removeAllViews();
				addView(kdc);
				scrollTo(childWidth, 0);
				// Stops onMeasure from pulling the scroll back to currentPosition once the ruler
				// has grown.
				flingflag=false;
			}
			break;
		case MotionEvent.ACTION_UP:
			setSmoothScrollingEnabled(true);
			// t works out to scroll - keduUnit, and rounding it up to a multiple floors the scroll
			// to one. For example, 3520 gives t 3490, then 3520, then 3510; an exact 3510 is left
			// alone.
			int t = (int) Math.floor(scroll - screenWidth / 2)
					+ screenWidth / 2 - keduUnit;
			if (t%keduUnit!=0) {
				t+=keduUnit;
				float x=(t%keduUnit);
				t-=x;
				scrollTo(t, 0);
			}
			fling(0);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);

	}

	/**
	 * Widens the ruler by one screen and flags it through the two-argument setter, then scrolls to
	 * one screen width.
	 */
	public void fanXiangSliding(int scrollx) {
		childWidth += screenWidth;
		RulerView kdc = (RulerView) getChildAt(0);
		kdc.setDefaultMessureWidth(childWidth,true);
		kdc.invalidate();
		removeAllViews();
		addView(kdc);
		scrollTo(screenWidth, 0);
	}

	public void setCurrentPositionListener(CurrentPositionListener cpls) {
		cplistener = cpls;
	}

	public void playTranlateAnim(int scroll_x) {
		getChildAt(0);
		if (scroll_x < screenWidth / 2) {
		}
	}

	public interface CurrentPositionListener {
		public void GetCurrentPosition_X(int position);
	}
}
