/*
 * ScrollView that reports each scroll change to one optional listener, passing only the new
 * vertical offset.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ISlimScrollView extends ScrollView {
	public static final String TAG = ISlimScrollView.class.getSimpleName();
	private OnScrollListener scrollListener;
	public Context context;

	public interface OnScrollListener {
		void onScrolled(int y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs after the superclass has handled the change. t is the new top scroll position in
		// pixels, so scrolling down 120 px from the top reports 120. Horizontal and old offsets
		// are not passed on.
		if (scrollListener != null){
			scrollListener.onScrolled(t);
		}
	}

	private void setContext(Context context){
		this.context = context;
	}

	public ISlimScrollView(Context context) {
		super(context);
		setContext(context);
	}

	public ISlimScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public ISlimScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setContext(context);
	}
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
