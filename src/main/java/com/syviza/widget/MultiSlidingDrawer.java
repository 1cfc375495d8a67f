package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可展开/收起的抽屉面板（答题面板）：点一下展开，再点收起，展开时通知监听者
 */
public class MultiSlidingDrawer extends FrameLayout {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private boolean mExpanded;
	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					animateClose();
				} else {
					animateOpen();
				}
			}
		});
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener l) {
		mOnDrawerOpenListener = l;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener l) {
		mOnDrawerCloseListener = l;
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void animateOpen() {
		open();
	}

	public void animateClose() {
		close();
	}

	public void open() {
		if (mExpanded) {
			return;
		}
		mExpanded = true;
		if (mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	public void close() {
		if (!mExpanded) {
			return;
		}
		mExpanded = false;
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}
}
