/*
 * Extends ScrollView to report a downward pull made while the view is scrolled to the top and the
 * ScrollListener says its child cannot scroll. onInterceptTouchEvent takes such drags away from
 * child views; onTouchEvent then calls onPullDown and consumes those moves instead of scrolling.
 * onScrollChanged passes each new scroll position to the listener. The needTouchEvent flag, set on
 * an intercepted down event and on each scroll change, decides whether onPullDown may fire.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	public static final String TAG = VerticalScrollView.class.getSimpleName();
	private int lastRawY;// 最后一次滑动的y轴位置
	private int lastRawX;// 最后一次的滑动X轴位置
	private int totalDeltaY, totalDeltaX;
	public Context context;
	private int touchSlop;
	private int startScrollY = 0;
	private ScrollListener scrollListener;
	private boolean needTouchEvent;

	public VerticalScrollView(Context context) {
		super(context);
		init(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The threshold comes from the scaled touch slop.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = 0;
		int y = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startScrollY = getScrollY();
			lastRawX = (int) ev.getRawX();
			lastRawY = (int) ev.getRawY();

			totalDeltaY = 0;
			totalDeltaX = 0;
			if (scrollListener != null) {
				// Without a listener, needTouchEvent keeps its previous value.
				needTouchEvent = startScrollY == 0 && !scrollListener.isChildScrollable();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			x = (int) ev.getRawX();
			y = (int) ev.getRawY();
			// Sideways movement is summed as absolute steps and vertical movement with its sign; a
			// positive totalDeltaY means the finger moved down.
			totalDeltaX += Math.abs(x - lastRawX);
			totalDeltaY += y - lastRawY;

			// With a touch slop of 16, a drag from the top that goes 20 px down and 5 px sideways
			// exceeds both values and is intercepted if the child cannot scroll.
			if (startScrollY == 0 && totalDeltaY > Math.max(totalDeltaX, touchSlop)) {
				if (scrollListener != null) {
					if (!scrollListener.isChildScrollable()) {
						System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");	
						return true;
					}
				}
				System.out.println("ffffffffffffffffffffffffff");
				return super.onInterceptTouchEvent(ev);
			}

			lastRawX = x;
			lastRawY = y;

			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			System.out.println("t=" + t);
			scrollListener.onScrollChanged(t);
			// The pull is armed only at scroll position 0.
			needTouchEvent = t == 0 && !scrollListener.isChildScrollable();
		}
	}

	/**
	 * 在顶部下拉超过阈值时通知监听器
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x;
		int y;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startScrollY = getScrollY();
			lastRawX = (int) ev.getRawX();
			lastRawY = (int) ev.getRawY();

			totalDeltaY = 0;
			totalDeltaX = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			x = (int) ev.getRawX();
			y = (int) ev.getRawY();

			// Here horizontal steps keep their sign and only the sum's absolute value is compared,
			// so sideways moves back and forth cancel out.
			totalDeltaX += (x - lastRawX);
			totalDeltaY += (y - lastRawY);
			System.out.println("mDeltaY=" + totalDeltaY);
			System.out.println("math=" + Math.max(Math.abs(totalDeltaX), touchSlop));
			System.out.println("needTouchEvent=" + needTouchEvent);
			if (totalDeltaY > Math.max(Math.abs(totalDeltaX), touchSlop) && needTouchEvent
					&& scrollListener != null) {
				scrollListener.onPullDown();
				// Returning true skips ScrollView's own handling, so the content does not scroll;
				// onPullDown fires on every move past the threshold.
				return true;
			}

			startScrollY = getScrollY();
			lastRawX = x;
			lastRawY = y;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnScrollListener(ScrollListener mScrowListener) {
		this.scrollListener = mScrowListener;
	}

}
