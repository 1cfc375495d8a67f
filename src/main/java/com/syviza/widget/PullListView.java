package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull-to-refresh list ({@link MListView}) that asks only for refreshing, and tells when the user
 * starts scrolling it so the screen can put the soft keyboard away.
 */
public class PullListView extends MListView {

	private OnSoftInputStateListener softInputListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnSoftInputStateListener {
		/**
		 * @param isShow whether the soft keyboard should show
		 */
		void onShow(boolean isShow);
	}

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoadEnable(false);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnPullListener(new OnPullListener() {
			@Override
			public void onPulldownRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onPullupLoadMore(View loadView) {
			}
		});
	}

	public void setOnSoftInputListener(OnSoftInputStateListener listener) {
		softInputListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && softInputListener != null) {
			softInputListener.onShow(false);
		}
	}
}
