// Stand-in for XListView (com.markmao.pulltorefresh.widget.XListView): a ListView with a pull-to-refresh header and a load-more footer.
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in dp, the list must be pulled down at its top to refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	/** Held by the list in wrappers: a ListView lays out its header and footer even while GONE, an empty wrapper takes no room. */
	private final TextView headerView;
	private final TextView footerView;
	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean autoLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	/** Where this drag found the list at its top (-1: the list is away from its top): the pull counts from there. */
	private float topY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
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
		FrameLayout header = new FrameLayout(context);
		header.addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(footerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addFooterView(footer, null, false);
		updateHeader();
		updateFooter();
		super.setOnScrollListener(this);
	}

	private void updateHeader() {
		headerView.setVisibility(pullRefreshEnable && refreshing ? VISIBLE : GONE);
		String text = refreshing ? "正在刷新..." : "下拉刷新";
		headerView.setText(refreshTime == null ? text : text + "\n最后更新：" + refreshTime);
	}

	private void updateFooter() {
		footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
		footerView.setText(loading ? "正在加载..." : "查看更多");
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		updateHeader();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loading = false;
		}
		updateFooter();
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeader();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		updateHeader();
	}

	public void stopLoadMore() {
		loading = false;
		updateFooter();
	}

	/** As autoRefresh(). */
	public void startRefresh() {
		autoRefresh();
	}

	/** As autoRefresh(). */
	public void refresh() {
		autoRefresh();
	}

	/** Shows the refreshing header and asks the listener to refresh. */
	public void autoRefresh() {
		if (!pullRefreshEnable) {
			return;
		}
		refreshing = true;
		updateHeader();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		updateFooter();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** Sees every down, also one a child takes, and the moves until the list takes the drag. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean taken = super.onInterceptTouchEvent(ev);
		trackTop(ev);
		return taken;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float pulled = topY < 0 ? 0 : ev.getRawY() - topY;
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (pulled > distance && getFirstVisiblePosition() == 0 && !refreshing) {
				autoRefresh();
			}
		}
		boolean handled = super.onTouchEvent(ev);
		trackTop(ev);
		return handled;
	}

	/** Runs after the list moved with the event: until the list is at its top, a drag down only scrolls it. */
	private void trackTop(MotionEvent ev) {
		if (canScrollList(-1)) {
			topY = -1;
		} else if (topY < 0 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			topY = ev.getRawY();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
