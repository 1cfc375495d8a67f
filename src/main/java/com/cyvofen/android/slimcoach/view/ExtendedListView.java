/*
 * Wraps MListView's pull listener in a simpler refresh callback and adds a floating panel beside
 * the scroll bar. onScroll notifies the position listener when the first visible data row changes,
 * then remeasures the panel. While a scroll is in progress, dispatchDraw places the panel at a
 * height proportional to the scroll offset and draws it over the children. Scroll events are
 * handled here first and then forwarded to the caller's own listener.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.syviza.widget.MListView;

/**
 * Pull-to-refresh list that, while it scrolls, shows a panel beside its scroll bar; the position
 * listener fills the panel (its text view R.id.clock_digital_date) for the first visible row.
 */
public class ExtendedListView extends MListView {

	private final TextView scrollBarPanel;
	private OnPositionChangedListener positionListener;
	private OnScrollListener scrollListener;
	private boolean scrolling;
	/**
	 * Starts at -1 so that the first onScroll with data reports row 0.
	 */
	private int lastPosition = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnPositionChangedListener {
		void onPositionChanged(ExtendedListView listView, int firstVisiblePosition, View scrollBarPanel);

		/** The panel moved beside the scroll bar; top is its offset from the list's top. */
		void onScollPositionChanged(View scrollBarPanel, int top);
	}

	public ExtendedListView(Context context) {
		this(context, null);
	}

	public ExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoadEnable(false);
		scrollBarPanel = new TextView(context);
		scrollBarPanel.setId(R.id.clock_digital_date);
		scrollBarPanel.setBackgroundColor(Color.argb(0xcc, 0x33, 0x33, 0x33));
		scrollBarPanel.setTextColor(Color.WHITE);
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		scrollBarPanel.setPadding(padding, padding, padding, padding);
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

	/**
	 * Ends the refresh; the text tells when the list was brought up to date.
	 */
	public void onRefreshComplete(String lastUpdated) {
		onRefreshComplete();
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		positionListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Held here instead of being passed to super; onScrollStateChanged and onScroll forward to
		// it after doing their own work.
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Only a non-idle state shows the panel, and invalidate lets dispatchDraw show or hide it
		// at once.
		scrolling = scrollState != SCROLL_STATE_IDLE;
		invalidate();
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Header rows are subtracted: with one header and first visible item 3, the data position
		// is 2. The upper bound leaves out footers.
		int position = Math.max(0, firstVisibleItem - getHeaderViewsCount());
		if (positionListener != null && position != lastPosition && getAdapter() != null
				&& position < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			lastPosition = position;
			positionListener.onPositionChanged(this, position, scrollBarPanel);
			// The listener may have changed the panel's text, so the panel is measured and laid
			// out again.
			measurePanel();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void measurePanel() {
		// The panel may be at most half the list's width and at most its full height.
		scrollBarPanel.measure(MeasureSpec.makeMeasureSpec(getWidth() / 2, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		// Laid out at the origin; dispatchDraw moves it with a canvas translation instead.
		scrollBarPanel.layout(0, 0, scrollBarPanel.getMeasuredWidth(), scrollBarPanel.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A panel that was never measured, because no position has been reported yet, is not
		// drawn.
		if (!scrolling || scrollBarPanel.getMeasuredWidth() == 0) {
			return;
		}
		int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
		float share = range > 0 ? (float) computeVerticalScrollOffset() / range : 0;
		// An offset of 300 in a range of 600 puts the panel halfway down the space left below it;
		// a list that cannot scroll keeps it at the top.
		float top = share * (getHeight() - scrollBarPanel.getMeasuredHeight());
		if (positionListener != null) {
			positionListener.onScollPositionChanged(scrollBarPanel, (int) top);
		}
		canvas.save();
		// Aligned to the right edge, shifted left by the scroll bar width so the panel sits beside
		// the bar.
		canvas.translate(getWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth(), top);
		scrollBarPanel.draw(canvas);
		canvas.restore();
	}
}
