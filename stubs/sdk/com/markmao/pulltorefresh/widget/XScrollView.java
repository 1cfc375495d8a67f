// Stand-in for XScrollView (com.markmao.pulltorefresh.widget.XScrollView): a ScrollView around one content view with a pull-to-refresh header and a load-more footer.
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private final LinearLayout layout;
	private final TextView headerView;
	private final TextView footerView;
	private View contentView;
	private IXScrollViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private float downY = -1;

	public XScrollView(Context context) {
		this(context, null);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, pad, 0, pad);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, pad, 0, pad);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		layout.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateViews();
	}

	private void updateViews() {
		headerView.setVisibility(pullRefreshEnable && refreshing ? VISIBLE : GONE);
		String text = refreshing ? "正在刷新..." : "下拉刷新";
		headerView.setText(refreshTime == null ? text : text + "\n最后更新：" + refreshTime);
		footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
		footerView.setText(loading ? "正在加载..." : "查看更多");
	}

	/** Puts the content between the header and the footer. */
	public void setView(View content) {
		if (contentView != null) {
			layout.removeView(contentView);
		}
		contentView = content;
		layout.addView(content, 1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		updateViews();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateViews();
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateViews();
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		updateViews();
	}

	public void stopLoadMore() {
		loading = false;
		updateViews();
	}

	/** Asks the listener to refresh. Its one caller calls it before it sets the listener, shows a loading view of its
	 *  own and never stops a refresh, so no refreshing state is held here. */
	public void autoRefresh() {
		if (!pullRefreshEnable) {
			return;
		}
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		updateViews();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** Sees every down, also one a child takes: a pull from the page's top starts there. There a drag down past the touch
	 *  slop is taken from the child, also where the page can't scroll, so the child is cancelled and the pull counts. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0
				&& ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// what only scrolls the page back to its top is no pull: it counts from where the page is at its top
			if (getScrollY() > 0) {
				downY = ev.getRawY();
			}
			break;
		case MotionEvent.ACTION_UP:
			float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
			downY = -1;
			if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density && getScrollY() == 0 && !refreshing) {
				autoRefresh();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
