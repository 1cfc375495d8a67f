/*
 * Custom view that draws adapter texts in rows around a current index and turns touch drags and
 * taps into index changes. setCurrentItem tells the changing listeners whenever the index really
 * changes, while the clamp in setAdapter changes it without telling them. Scrolling listeners hear
 * of a gesture's start on its first move and of its end on up or cancel. A cyclic wheel wraps
 * indexes both when drawing and when setting them; a non-cyclic one clamps a drag at the ends and
 * ignores out-of-range indexes.
 */
package com.cyvofen.android.slimcoach.widget.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items: the visible items are stacked with the current one in the middle, the
 * label (and a second label) is drawn after the current item, and dragging turns the wheel one
 * item per item height. Turning tells the changing listeners; a drag tells the scrolling ones.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	/**
	 * Both lists are copied before each dispatch, so a listener may add or remove listeners while
	 * it is being told.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private WheelAdapter<?> adapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Pixel height of one row; it sets both the measured height and the drag distance per step.
	 */
	private int itemHeight;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private String label2;
	private Drawable centerDrawable;
	/**
	 * Touch state: the finger's y and the current item at ACTION_DOWN, which every move is
	 * measured against, and whether the gesture has moved yet.
	 */
	private float downY;
	private int downItem;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(16 * density);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(20 * density);
	}

	/**
	 * Clamps the current item to the new count without telling the changing listeners, e.g. item 9
	 * with 5 items becomes 4, and with no items it becomes 0.
	 */
	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	@SuppressWarnings("unchecked")
	public <T> WheelAdapter<T> getAdapter() {
		return (WheelAdapter<T>) adapter;
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * Also sets the rows onDraw draws, count / 2 on each side of the centre, so an even count such
	 * as 4 still draws offsets −2 to 2, five rows.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setItemHeight(int itemHeightPixels) {
		itemHeight = itemHeightPixels;
		requestLayout();
	}

	/**
	 * The current item uses the given size and the other rows and the labels 80 % of it, e.g. 30
	 * px and 24 px; the measured width follows this size as well.
	 */
	public void setTextSize(int textSizePixels) {
		valuePaint.setTextSize(textSizePixels);
		itemPaint.setTextSize(textSizePixels * 0.8f);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setLabel2(String label2) {
		this.label2 = label2;
		invalidate();
	}

	/**
	 * Drawable shown behind the current item.
	 */
	public void setCenterVal(int resId) {
		// Its bounds are set at each draw to one row height, centred vertically and spanning the
		// full width.
		centerDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setCurrentItemBg(int resId) {
		setCenterVal(resId);
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// A double modulo brings negatives into range: with 12 items, −1 gives ((−1 % 12) +
			// 12) % 12 = 11, and 13 gives 1.
			index = ((index % count) + count) % count;
		}
		// Setting the index that is already current does nothing and tells no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize respects the parent's EXACTLY and AT_MOST specs. The wished height is rows
		// times row height plus padding, e.g. 5 × 60 px = 300 px at 40 dp and density 1.5; the
		// wished width is five times the current-item text size plus padding.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize((int) (valuePaint.getTextSize() * 5) + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		// Rows are placed about the centre of the whole view, not of the area inside the padding.
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, (int) (centerY - itemHeight / 2f), getWidth(), (int) (centerY + itemHeight / 2f));
			centerDrawable.draw(canvas);
		}
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2;
		for (int offset = -half; offset <= half; offset++) {
			int index = currentItem + offset;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = offset == 0 ? valuePaint : itemPaint;
			// Subtracting half of descent plus ascent (ascent is negative) centres the text
			// vertically on the row's centre line at centerY + offset × itemHeight.
			float baseline = centerY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, baseline, paint);
			if (offset == 0) {
				// The labels start a quarter of the text size right of the end of the current
				// item's text; label2 follows straight after label.
				float labelX = centerX + paint.measureText(text) / 2 + paint.getTextSize() / 4;
				// A copy is taken so switching to left alignment leaves itemPaint centred for the
				// other rows.
				Paint labelPaint = new Paint(itemPaint);
				labelPaint.setTextAlign(Paint.Align.LEFT);
				if (label != null) {
					canvas.drawText(label, labelX, baseline, labelPaint);
					labelX += labelPaint.measureText(label);
				}
				if (label2 != null) {
					canvas.drawText(label2, labelX, baseline, labelPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel declines the gesture so the events go on to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			// Keeps parents such as a scrolling container from taking over the gesture once the
			// finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			// Moving the finger up moves to later items: with 60 px rows, a 100 px drag up rounds
			// 1.67 to 2 steps from the item held at down. A non-cyclic wheel clamps here so a drag
			// past an end stops on the last item instead of being ignored by setCurrentItem.
			int steps = Math.round((downY - event.getY()) / itemHeight);
			int target = downItem + steps;
			if (!cyclic) {
				target = Math.max(0, Math.min(getItemsCount() - 1, target));
			}
			setCurrentItem(target);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release with no move is a tap: the rows between the centre and the touch point are
			// rounded, e.g. 70 px below centre with 60 px rows gives offset 1, the next item. A
			// tap or a cancel still ends with onScrollingFinished even though onScrollingStarted
			// never fired.
			if (!scrolling && event.getAction() == MotionEvent.ACTION_UP) {
				int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (offset != 0) {
					setCurrentItem(currentItem + offset);
				}
			}
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
