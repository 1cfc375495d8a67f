// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator, the app's fork with setRealCount): one dot per page, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;
	/** Pages of a looping pager that are real; 0 = every page of the adapter. */
	private int realCount;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * No XML attributes are read here; the library styles its radius and colours from them, while
	 * this stub fixes them at 3dp, a white fill and a light grey outline.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * context.getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(Color.LTGRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 3);
	}

	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		// The library throws when the pager has no adapter, but this stub binds the pager anyway.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = toRealPosition(viewPager.getCurrentItem());
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		currentPage = toRealPosition(item);
		invalidate();
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
		if (viewPager != null) {
			currentPage = toRealPosition(viewPager.getCurrentItem());
		}
		requestLayout();
		invalidate();
	}

	public int getCount() {
		if (realCount > 0) {
			return realCount;
		}
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** A looping pager shows a copy of the last page before the first and of the first after the last. */
	private int toRealPosition(int position) {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int pages = adapter == null ? 0 : adapter.getCount();
		if (realCount > 1 && pages == realCount + 2) {
			if (position == 0) {
				return realCount - 1;
			}
			return position == realCount + 1 ? 0 : position - 1;
		}
		return realCount > 0 ? position % realCount : position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = 3 * radius;
		float total = count * 2 * radius + (count - 1) * radius;
		float left = (getWidth() - total) / 2f + radius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}

	/**
	 * This is empty, so the filled dot jumps when a page is selected; the library slides it along
	 * while scrolling unless snap is set.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = toRealPosition(position);
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
