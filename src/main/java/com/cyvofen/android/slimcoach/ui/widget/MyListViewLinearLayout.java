/*
 * Lets the child with resource id "sticky_header" shrink and grow as the user drags vertically.
 * onInterceptTouchEvent takes over a vertical drag upward while the header is expanded, or
 * downward while it is collapsed and the give-up listener agrees. onTouchEvent then changes the
 * header height by each move's y delta, and on release smoothSetHeaderHeight animates it to full
 * or zero height. setHeaderHeight is the one place that clamps the height, updates headerState and
 * resizes and scrolls the header. The header is looked up lazily, because its measured height
 * exists only after layout.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.util.LogUtils;

import java.util.NoSuchElementException;

/**
 * 带可折叠 sticky 头部的 LinearLayout
 */
public class MyListViewLinearLayout extends LinearLayout {

	/** 滑动使用的时常 */
	public static final int SMOOTH_DURATION_MS = 500;
	/** 展开状态 */
	public static final int STATE_EXPANDED = 1;
	/** 折叠状态 */
	public static final int STATE_COLLAPSED = 2;

	private static final String TAG = "MyListViewLinearLayout";
	private static final boolean DEBUG = false;



	/** 需要滑动控制的View（id 为 sticky_header） */
	private View stickyHeader;
	/**
	 * 处理事件分发的回调接口
	 *
	 * @see #setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener)
	 * @see #onInterceptTouchEvent(MotionEvent)
	 */
	private OnGiveUpTouchEventListener giveUpTouchListener;
	/**
	 * 下拉状态改变的回调接口
	 *
	 * @see #setOnHeaderStatusListener(OnHeaderStatusListener)
	 * @see #smoothSetHeaderHeight(int, int, long)
	 */
	private OnHeaderStatusListener headerStatusListener;
	/** 最大的高度 */
	private int maxHeaderHeight;
	/** 当前的高度 */
	private int currentHeaderHeight;
	/** 当前的展开、折叠状态 */
	private int headerState = STATE_EXPANDED;
	/** 上次触摸时x的位置 */
	private int lastX = 0;
	/** 上次触摸时y的位置 */
	private int lastY = 0;
	/** ACTION_DOWN 时x的位置 */
	private int lastXIntercept = 0;
	/** ACTION_DOWN 时y的位置 */
	private int lastYIntercept = 0;
	/** 触发move事件的最小距离 */
	private int touchSlop;
	/** 是否是sticky 布局 */
	private boolean sticky = true;
	/** 头部高度是否已初始化 */
	private boolean initialized = false;


	public MyListViewLinearLayout(Context context) {
		super(context);
	}

	public MyListViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListViewLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 获取焦点时 View 已完成布局，此时才能取到 header 的真实高度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// The lookup runs only while stickyHeader is null, so later focus gains keep the first
			// header found.
			if (stickyHeader == null) {
				initStickyHeader();
			}
		}
	}

	private void initStickyHeader() {
		// Resolves the id by name at runtime; 0 means the package has no id with that name.
		int stickyId = getResources().getIdentifier("sticky_header", "id", getContext().getPackageName());
		if (stickyId == 0) {
			throw new NoSuchElementException("Did your view with id \"sticky_header\" or \"sticky_content\" exists?");
		}
		stickyHeader = findViewById(stickyId);

		maxHeaderHeight = stickyHeader.getMeasuredHeight();
		// can't get the view's height before view layouted
		currentHeaderHeight = maxHeaderHeight;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// If the header has not been measured yet, initialized stays false and setHeaderHeight
		// retries the lookup.
		if (currentHeaderHeight > 0) {
			initialized = true;
		}
	}

	/**
	 * 设置接口处理{@link #onInterceptTouchEvent(MotionEvent)}
	 */
	public void setOnGiveUpTouchEventListener(
			OnGiveUpTouchEventListener giveUpTouchListener) {
		this.giveUpTouchListener = giveUpTouchListener;
	}

	/**
	 * 设置接口使其能在用户操作以后回调
	 */
	public void setOnHeaderStatusListener(
			OnHeaderStatusListener headerStatusListener) {
		this.headerStatusListener = headerStatusListener;
	}

	/**
	 * 需要处理onInterceptTouchEvent事件，解决sticky布局滑动冲突
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean intercepted = false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			intercepted = false;
			// Intercept deltas are measured from the down point, while onTouchEvent uses lastY,
			// which is updated on every event.
			this.lastXIntercept = x;
			this.lastYIntercept = y;
			this.lastX = x;
			this.lastY = y;
			LogUtils.debug(TAG,
					"onInterceptTouchEvent ACTION_DOWN mLastYIntercept = "
							+ lastYIntercept + " # mLastY = " + lastY);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int deltaX = x - lastXIntercept;
			int deltaY = y - lastYIntercept;
			LogUtils.debug(TAG,
					"onInterceptTouchEvent ACTION_MOVE deltaY = " + deltaY);
			// Only drags that are more vertical than horizontal count, e.g. dy -30 with dx 10
			// while expanded is intercepted when touchSlop is below 30.
			if (Math.abs(deltaY) > Math.abs(deltaX)) { // 纵向滑动
				if (headerState == STATE_EXPANDED && deltaY <= -touchSlop) { // 展开时拦截向上滑动
					intercepted = true;
	        
				} else if (giveUpTouchListener != null
						&& headerState == STATE_COLLAPSED
						&& giveUpTouchListener.shouldGiveUpTouch(ev)
						&& deltaY >= touchSlop) { // 折叠时拦截向下滑动
					intercepted = true;
				}

			} else {
				intercepted = false;
			}

			break;
		}
		case MotionEvent.ACTION_UP: {
			intercepted = false;
			this.lastYIntercept = 0;
			this.lastXIntercept = 0;
			break;
		}
		default:
			break;
		}

		// With sticky off, no event is ever intercepted.
		intercepted = intercepted && sticky; // 设置了sticky效果时 才有效果
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sticky) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The default of 0 makes a collapse animate to zero height.
			int targetHeight = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {

				int deltaY = y - this.lastY;
				// Each move adds the change since the previous event, e.g. lastY 400 and y 380
				// shrink the header by 20; setHeaderHeight clamps the result.
				currentHeaderHeight = currentHeaderHeight + deltaY;
				setHeaderHeight(currentHeaderHeight);
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (headerState == STATE_EXPANDED) {
					// When expanded, any release at or below 90% of the full height collapses it;
					// when collapsed, it re-expands only above 10%. With max 300: from expanded,
					// 270 collapses and 271 expands; from collapsed, 30 collapses and 31 expands.
					// headerState may already have changed during the drag if the height reached 0
					// or max.
					if (currentHeaderHeight <= maxHeaderHeight * 0.9) {
						headerState = STATE_COLLAPSED;
					} else {
						targetHeight = maxHeaderHeight;
						headerState = STATE_EXPANDED;
					}
				} else {
					if (currentHeaderHeight <= maxHeaderHeight * 0.1) {
						headerState = STATE_COLLAPSED;
					} else {
						targetHeight = maxHeaderHeight;
						headerState = STATE_EXPANDED;
					}
				}
				if (headerStatusListener != null) {
					headerStatusListener.onHeaderStatusChanged(headerState);
				}
				smoothSetHeaderHeight(currentHeaderHeight, targetHeight,
						SMOOTH_DURATION_MS);
				break;
			}
			default:
				break;
			}
			this.lastX = x;
			this.lastY = y;
		}
		// Returns true for every event, so this layout consumes any touch that reaches it, even
		// when sticky is off.
		return true;
	}

	/**
	 * @param start
	 *            开始的高度
	 * @param end
	 *            结束的高度
	 * @param duration
	 *            滑动总的时间
	 */
	public void smoothSetHeaderHeight(final int start, final int end,
			final long duration) {
		// 500 ms gives 500 / 1000 * 30 + 1 = 16 frames. Each frame sleeps duration / frameCount ms,
		// so the run takes about duration.
		final int frameCount = (int) (duration / 1000f * 30) + 1;
		// The per-frame step is a float; intermediate heights are truncated, and the last frame
		// uses end exactly, so truncation leaves no gap.
		final float partation = (end - start) / (float) frameCount;
		// Sleeping runs on this background thread to keep the UI thread free, and each height is
		// posted so that setHeaderHeight runs on the UI thread.
		new Thread("Thread#smoothSetHeaderHeight") {
			@Override
			public void run() {
				for (int i = 0; i < frameCount; i++) {
					final int height;
					if (i == frameCount - 1) {
						height = end;
					} else {
						height = (int) (start + partation * i);
					}
					post(new Runnable() {
						@Override
						public void run() {
							setHeaderHeight(height);
						}
					});
					try {
						// For 500 ms and 16 frames, each sleep is 500 / 16 = 31 ms.
						sleep(duration / frameCount);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 设置 sticky 头部的高度
	 *
	 * @param height
	 */
	public void setHeaderHeight(int height) {
		if (!initialized) { // 未初始化时先初始化，并以当前高度为基准
			initStickyHeader();
			// Here the argument acts as an offset from the freshly read full height, e.g. -20 on a
			// 300 px header gives 280.
			height += currentHeaderHeight;
		}
		if (height <= 0) {
			height = 0;
		} else if (height > maxHeaderHeight) {
			height = maxHeaderHeight; // 不能超过最大高度
		}

		if (height == maxHeaderHeight) {
			headerState = STATE_EXPANDED;
		} else if (height == 0) {
			headerState = STATE_COLLAPSED;
		}

		// With no header or no layout params, nothing changes and currentHeaderHeight keeps its
		// old value.
		if (stickyHeader != null && stickyHeader.getLayoutParams() != null) {
			stickyHeader.getLayoutParams().height = height;
			stickyHeader.requestLayout();

			int hidden = maxHeaderHeight - height; // 隐藏掉的高度
			// Scrolling the content up by the hidden amount keeps its lower part visible, e.g.
			// height 200 of 300 scrolls by 100.
			stickyHeader.scrollTo(0, hidden);
			
			currentHeaderHeight = height;
		}
	}

    public void smoothExpand() {
        // headerState becomes expanded only when the final posted frame reaches maxHeaderHeight.
        smoothSetHeaderHeight(currentHeaderHeight, maxHeaderHeight, SMOOTH_DURATION_MS);
    }


	/**
	 * 设置接口，让使用者可以获取到下拉头部展开和折叠的状态.
	 * 
	 * @see MyListViewLinearLayout#STATE_COLLAPSED
	 * @see MyListViewLinearLayout#STATE_EXPANDED
	 */
	public interface OnHeaderStatusListener {

		void onHeaderStatusChanged(int state);
	}

	/**
	 * 处理事件分发的回调接口
	 * 
	 * @see #setOnGiveUpTouchEventListener(MyListViewLinearLayout.OnGiveUpTouchEventListener)
	 */
	public interface OnGiveUpTouchEventListener {
		public boolean shouldGiveUpTouch(MotionEvent event);
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public void setMaxHeaderHeight(int maxHeaderHeight) {
		// initStickyHeader later overwrites both values with the measured header height.
		this.maxHeaderHeight = maxHeaderHeight;
		this.currentHeaderHeight = maxHeaderHeight;
	}

}
