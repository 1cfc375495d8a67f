/*
 * Builds its header and footer in code and drives the pull gesture from onTouchEvent. Pulled
 * distance becomes header height, and the header state moves from normal to ready to refreshing.
 * onScroll watches for the last row, and the list registers itself as its own scroll listener for
 * that. Two pieces of state gate the listener calls: headerState blocks a second refresh, and
 * loading blocks a second load-more until the screen calls back.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * List with a pull-down header and a load-more footer. Pulling the top of the list down past the
 * header's height and letting go asks the listener to refresh; reaching the last row asks it to
 * load more. onRefreshComplete and onLoadComplete end the two.
 */
public class MListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Header states held in headerState; updateHeaderViewState is the only path that sets
	 * REFRESHING.
	 */
	public static final int HEADER_NORMAL = 0;
	public static final int HEADER_READY = 1;
	public static final int HEADER_REFRESHING = 2;

	private TextView headerView;
	private LinearLayout loadView;
	private TextView loadText;
	/**
	 * Pull distance needed to reach READY, and the header height kept while refreshing.
	 */
	private int headerHeight;
	private int headerState = HEADER_NORMAL;
	private boolean refreshEnable = true;
	private boolean loadEnable = true;
	/**
	 * Set when load-more fires and cleared only by onLoadComplete. Without that call, no further
	 * load-more request is made.
	 */
	private boolean loading;
	/**
	 * -1 means no ACTION_DOWN has been seen since the last release, so MOVE events are ignored.
	 */
	private float downY = -1;
	private OnPullListener pullListener;

	public interface OnPullListener {
		void onPulldownRefresh();

		void onPullupLoadMore(View loadView);
	}

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels; for example, density 2.0 gives 100 px.
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		// Added as not selectable; setHeaderPadding(0) then starts it hidden.
		addHeaderView(headerView, null, false);
		setHeaderPadding(0);

		loadView = new LinearLayout(context);
		loadView.setGravity(Gravity.CENTER);
		loadView.setPadding(0, 20, 0, 20);
		loadView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		loadText = new TextView(context);
		loadText.setPadding(20, 0, 0, 0);
		loadText.setText(R.string.loading_get_data);
		loadView.addView(loadText);
		// Starts hidden and onScroll never shows it. The listener gets this view in
		// onPullupLoadMore, or the screen uses setLoadViewVisibility.
		loadView.setVisibility(View.GONE);
		// held in a wrapper: a ListView lays out a GONE footer, an empty wrapper takes no room
		LinearLayout footer = new LinearLayout(context);
		footer.addView(loadView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addFooterView(footer, null, false);
		// Goes through super because the list must hear its own scrolls. A later
		// setOnScrollListener call from outside replaces this and stops load-more.
		super.setOnScrollListener(this);
	}

	public void setOnPullListener(OnPullListener listener) {
		pullListener = listener;
	}

	public void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
	}

	public void setLoadViewVisibility(int visibility) {
		loadView.setVisibility(visibility);
	}

	public void setLoadViewText(String text) {
		loadText.setText(text);
	}

	public void setLoadViewText(int resId) {
		loadText.setText(resId);
	}

	/**
	 * Shows the header in a state: 0 hidden, 1 ready to refresh on release, 2 refreshing.
	 */
	public void updateHeaderViewState(int state) {
		// READY changes only the text; the height stays wherever the finger left it.
		headerState = state;
		switch (state) {
		case HEADER_READY:
			headerView.setText(R.string.pull_release_refresh);
			break;
		case HEADER_REFRESHING:
			headerView.setText(R.string.pull_refreshing);
			setHeaderPadding(headerHeight);
			break;
		default:
			headerView.setText(R.string.pull_down_refresh);
			setHeaderPadding(0);
			break;
		}
	}

	public void onRefreshComplete() {
		updateHeaderViewState(HEADER_NORMAL);
	}

	public void onLoadComplete() {
		loading = false;
		loadView.setVisibility(View.GONE);
	}

	private void setHeaderPadding(int height) {
		// Sets a height rather than padding: padding is zeroed, and a zero height also hides the
		// view.
		headerView.setPadding(0, 0, 0, 0);
		headerView.setHeight(height);
		headerView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Pulls count only at the top of the list, when refresh is enabled, not already
			// refreshing, and after a DOWN.
			if (refreshEnable && headerState != HEADER_REFRESHING && getFirstVisiblePosition() == 0 && downY >= 0) {
				// Halved for resistance. For example, a 240 px drag gives 120; against a
				// headerHeight of 100 that is READY.
				float pulled = (ev.getY() - downY) / 2;
				if (pulled > 0) {
					setHeaderPadding((int) pulled);
					headerView.setText(pulled >= headerHeight ? R.string.pull_release_refresh
							: R.string.pull_down_refresh);
					headerState = pulled >= headerHeight ? HEADER_READY : HEADER_NORMAL;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Releasing while READY holds the header at headerHeight and asks for a refresh;
			// onRefreshComplete collapses it.
			if (headerState == HEADER_READY) {
				updateHeaderViewState(HEADER_REFRESHING);
				if (pullListener != null) {
					pullListener.onPulldownRefresh();
				}
			} else if (headerState != HEADER_REFRESHING) {
				updateHeaderViewState(HEADER_NORMAL);
			}
			break;
		default:
			break;
		}
		// Always passed on so the list still scrolls and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The counts include the header and the footer wrapper. For example, total 12, first 5 and
		// visible 7 gives 12 >= 12, so the end is reached.
		boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd && loadEnable && !loading && pullListener != null) {
			// Set before the call so that the many onScroll events at the end fire only one
			// request.
			loading = true;
			pullListener.onPullupLoadMore(loadView);
		}
	}
}
