/*
 * Inflates the slideview layout into this LinearLayout and exposes its content container so
 * callers can add their own view. Scrolling of the whole view is driven by a Scroller through
 * computeScroll.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cyvofen.android.slimcoach.R;

/**
 * 
 * 可左右滑动的视图组件，相关视图可定制
 * 
 */
public class SlideView extends LinearLayout {

	/**
	 * 视图滑动
	 */
	private Scroller scroller;

	/**
	 * 内容视图
	 */
	private LinearLayout contentLayout;

	/**
	 * 滑动监听器
	 */
	private SlideListener slideListener;

	private int holderWidth;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SlideView(Context context) {
		super(context);
		init(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		scroller = new Scroller(context);
		View.inflate(context, R.layout.slideview, this);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		View holder = findViewById(R.id.holder);
		// Read from the layout params, so this is the width written in the layout file and is
		// known before measurement; it is a negative constant when that width is match_parent or
		// wrap_content.
		holderWidth = holder.getLayoutParams().width;
	}

	@Override
	public void computeScroll() {
		// Called on each draw; postInvalidate requests another frame until the Scroller reports it
		// is finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 设置内容视图
	 * 
	 * @param view
	 */
	public void setContentView(View view) {
		contentLayout.addView(view);
	}

	/**
	 * 设置滑动监听器
	 * 
	 * @param listener
	 */
	public void setOnSlideListener(SlideListener listener) {
		this.slideListener = listener;
	}
}
