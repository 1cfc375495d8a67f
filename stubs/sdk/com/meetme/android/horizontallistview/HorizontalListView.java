// Stand-in for MeetMe's HorizontalListView (com.meetme.android.horizontallistview.HorizontalListView): lays the adapter's views out in a row that scrolls sideways.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Scrolls a row of adapter views sideways by shifting the children's left edges as the user drags.
 * MeetMe's list adds only the views that fit on screen, recycles them while scrolling and flings
 * with a scroller. This stub instead builds and lays out a child for every adapter item whenever
 * the data or the layout changes, and it ignores flings.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int offsetX;
	private int selection = INVALID_POSITION;
	private boolean dataChanged = true;
	private final GestureDetector gestureDetector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollToOffset(offsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		offsetX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		int index = selection;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	/** Scrolls so that the item at this position is shown at the right end of the row. */
	@Override
	public void setSelection(int position) {
		selection = position;
		if (position >= 0 && position < getChildCount()) {
			View child = getChildAt(position);
			scrollToOffset(child.getRight() + offsetX - getWidth());
		} else {
			requestLayout();
		}
	}

	private int contentWidth() {
		int count = getChildCount();
		return count == 0 ? 0 : getChildAt(count - 1).getRight() + offsetX;
	}

	private void scrollToOffset(int x) {
		int max = Math.max(0, contentWidth() - getWidth());
		int target = Math.max(0, Math.min(x, max));
		int dx = offsetX - target;
		if (dx != 0) {
			offsetX = target;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(dx);
			}
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			removeAllViewsInLayout();
			return;
		}
		if (dataChanged || changed) {
			dataChanged = false;
			int count = adapter.getCount();
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			int height = bottom - top;
			int x = -offsetX;
			for (int i = 0; i < count; i++) {
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
				int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				child.layout(x, 0, x + child.getMeasuredWidth(), height);
				x += child.getMeasuredWidth();
			}
			if (selection != INVALID_POSITION && selection < count) {
				int position = selection;
				post(new Runnable() {
					@Override
					public void run() {
						setSelection(position);
					}
				});
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}
}
