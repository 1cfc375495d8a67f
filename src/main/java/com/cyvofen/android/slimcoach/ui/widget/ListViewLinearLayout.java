/*
 * A vertical LinearLayout whose child with id "sticky_header" collapses and expands as the user
 * drags vertically. onInterceptTouchEvent takes over a vertical drag in two cases: upward while
 * the header is open, or downward while it is closed and the listener reports that the inner
 * content gives up the touch. onTouchEvent then resizes the header by each move's delta. On
 * release, it animates the header to fully open or fully closed on a background thread that posts
 * height steps to the UI thread. setHeaderHeight is the single place that clamps the height and
 * updates the header and the open/closed state.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

public class ListViewLinearLayout extends LinearLayout {

	private static final String TAG = "ListViewLinearLayout";

	private static final boolean DEBUG = false;

	public static final int ANIMATION_DURATION = 500;

	public static final int STATE_OPEN = 1;

	public static final int STATE_CLOSED = 2;

	private View header;

	/**
	 * Height last applied to the header, in pixels, kept within 0..maxHeaderHeight by
	 * setHeaderHeight.
	 */
	private int currentHeaderHeight;

	/**
	 * The header's measured height when initHeader ran; it is the fully open height.
	 */
	private int maxHeaderHeight;

	private int touchSlop;

	private int state = STATE_OPEN;

	/**
	 * lastX/lastY move on every event in onTouchEvent to give per-move deltas, while downX/downY
	 * stay fixed from ACTION_DOWN to measure the whole gesture in onInterceptTouchEvent.
	 */
	private int lastX = 0;

	private int lastY = 0;

	private int downX = 0;

	private int downY = 0;

	private boolean sticky = true;

	/**
	 * Becomes true only after initHeader sees a non-zero measured height; until then
	 * setHeaderHeight calls initHeader again.
	 */
	private boolean headerInitialized = false;

	public ListViewLinearLayout(Context context) {
		super(context);
	}

	public ListViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Setup waits for window focus because initHeader reads the header's measured height,
		// which is zero before the first measure pass.
		if (hasFocus && header == null) {
			initHeader();
		}
	}

	private void initHeader() {
		// The id is looked up by name at run time; 0 means the app defines no resource id with
		// that name.
		int headerId = getResources().getIdentifier("sticky_header",
				"id", getContext().getPackageName());
		if (headerId == 0) {
			throw new NoSuchElementException(
					"Did your view with id \"sticky_header\" or \"sticky_content\" exists?");
		}
		// The header must be a descendant of this layout; if it is not, header is null and the
		// next line throws.
		header = findViewById(headerId);
		maxHeaderHeight = header.getMeasuredHeight();
		currentHeaderHeight = maxHeaderHeight;
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		touchSlop = conf.getScaledTouchSlop();
		// A header that measured 0 leaves the layout uninitialized so a later setHeaderHeight can
		// retry.
		if (currentHeaderHeight > 0) {
			headerInitialized = true;
		}
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
		this.onGiveUpTouchEventListener = l;
	}

	private OnGiveUpTouchEventListener onGiveUpTouchEventListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			intercept = false;
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			downX = 0;
			downY = 0;
			intercept = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the down point, so slow drags still reach touchSlop over
			// several moves.
			int deltaY = y - downY;
			int deltaX = x - downX;
			// Moves that are at least as horizontal as they are vertical are left to the children.
			if (Math.abs(deltaY) <= Math.abs(deltaX)) {
				intercept = false;
			} else if (this.state == STATE_OPEN && deltaY <= -touchSlop) {
				// 展开状态，上移，隐藏 or 正在隐藏
				intercept = true;
			} else if (onGiveUpTouchEventListener != null
					&& this.state == STATE_CLOSED
					&& onGiveUpTouchEventListener.onGiveUpTouchEvent(ev)
					&& deltaY >= touchSlop) {
				// 折叠状态，listview已经滚动到listView最上面，下移，展开 or 正在展开
				intercept = true;
			} else {
				intercept = false;
			}
			break;
		}
		// With sticky off, the layout never intercepts, so the header never moves by touch.
		return intercept && sticky;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sticky) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int deltaX = x - lastX;
				int deltaY = y - lastY;
				// Dragging down grows the header and dragging up shrinks it. For example, with a
				// 200 px header fully open, moving up 30 px gives 170. setHeaderHeight clamps the
				// result.
				currentHeaderHeight = this.currentHeaderHeight + deltaY;
				setHeaderHeight(currentHeaderHeight);
				break;
			case MotionEvent.ACTION_UP:

				// 松开了，判断开和关的状态
				if (this.state == STATE_OPEN) {
					// When open, releasing at 90% of full height or less closes the header. With
					// 200 px, any height of 180 or below collapses it.
					if (currentHeaderHeight <= maxHeaderHeight * .90) {
						// 关
						state = STATE_CLOSED;
						animateHeaderHeight(currentHeaderHeight, 0,
								ANIMATION_DURATION);
					} else {
						// 开
						state = STATE_OPEN;
						animateHeaderHeight(currentHeaderHeight,
								maxHeaderHeight, ANIMATION_DURATION);
					}
				} else {
					// When closed, the header opens once it is pulled past 10% of its height: more
					// than 20 px for a 200 px header.
					if (currentHeaderHeight <= maxHeaderHeight * .10) {
						// 关
						state = STATE_CLOSED;
						animateHeaderHeight(currentHeaderHeight, 0,
								ANIMATION_DURATION);
					} else {
						// 开
						state = STATE_OPEN;
						animateHeaderHeight(currentHeaderHeight,
								maxHeaderHeight, ANIMATION_DURATION);
					}
				}
				break;

			}
			lastX = x;
			lastY = y;
		}
		// Always consumes the event so later moves and the up event keep arriving here.
		return true;
	}

	/**
	 * 设置顶部View的高度，以达到顶部View隐藏/显示的动画效果
	 * 
	 * @param fromHeight
	 *            顶部View的高度的最初值
	 * @param toHeight
	 *            顶部View的高度的最终目的值
	 * @param duration
	 *            执行动画的持续时间
	 */
	public void animateHeaderHeight(final int fromHeight, int toHeight,
			long duration) {
		// About 30 steps per second plus one. For 500 ms this is 500/1000*30 + 1 = 16 steps. For a
		// change from 200 to 0, that gives an interval of -12.5 px per step and a sleep of 500/16
		// = 31 ms.
		int intervalCount = (int) (duration / 1000f * 30) + 1;
		final float interval = (toHeight - fromHeight) / (float) intervalCount;
		Thread t = new Thread("Thread#smoothSetHeaderHeight") {
			public void run() {
				for (int i = 0; i < intervalCount; i++) {
					final int newHeight;
					// The last step uses the exact target, so truncating the intermediate float
					// values cannot leave the header short of it.
					if (i == intervalCount - 1) {
						newHeight = endHeight;
					} else {
						newHeight = (int) (startHeight + interval * i);
					}
					// View changes must run on the UI thread, so each step is posted rather than
					// applied on this worker thread.
					post(new Runnable() {
						public void run() {
							setHeaderHeight(newHeight);
						}
					});
					try {
						sleep(duration / intervalCount);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			int startHeight;

			int endHeight;

			// The anonymous Thread cannot take constructor arguments, so set() stores the heights
			// and returns the thread before start() is called.
			private Thread set(int fromHeight, int toHeight) {
				startHeight = fromHeight;
				endHeight = toHeight;
				return this;
			}

		}.set(fromHeight, toHeight);
		t.start();
	}

	/**
	 * 设置顶部View的高度。头部尚未初始化时，该值作为相对当前高度的增量
	 * 
	 * @param delta
	 *            目标高度（头部尚未初始化时为增量）
	 */
	public void setHeaderHeight(int delta) {
		// Before initialization, the argument is treated as an offset from the current height.
		// After initHeader, currentHeaderHeight is the full height, so 200 plus -30 gives 170.
		if (!headerInitialized) {
			initHeader();
			delta = currentHeaderHeight + delta;
		}
		if (delta <= 0) {
			delta = 0;
		} else if (delta > maxHeaderHeight) {
			delta = maxHeaderHeight;
		}
		// The state changes only at the ends of the range; heights in between keep the previous
		// state.
		if (delta == maxHeaderHeight) {
			state = STATE_OPEN;
		} else if (delta == 0) {
			state = STATE_CLOSED;
		}
		if (header != null && header.getLayoutParams() != null) {
			header.getLayoutParams().height = delta;
			header.requestLayout();
			// The header's content is scrolled up by the hidden amount: with a full height of 200
			// and a new height of 150, it scrolls by 50, so the bottom part stays in view.
			int scrollY = maxHeaderHeight - delta;
			header.scrollTo(0, scrollY);
			// currentHeaderHeight changes only when the header exists and has layout params.
			currentHeaderHeight = delta;
		}
	}

	/**
	 * 展开
	 */
	public void expand() {
		// Animates from the current height; the state becomes OPEN when setHeaderHeight reaches
		// the full height.
		animateHeaderHeight(currentHeaderHeight, maxHeaderHeight,
				ListViewLinearLayout.ANIMATION_DURATION);
	}

	/**
	 * 设置此布局是否有折叠特性
	 * 
	 * @param sticky
	 *            是否可折叠
	 */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/**
	 * 判断内部内容是否放弃触摸事件，以便折叠状态下下拉展开头部
	 */
	public static interface OnGiveUpTouchEventListener {
		/**
		 * Return true when the inner content, such as a list at its top, lets a downward drag in
		 * the closed state expand the header.
		 */
		public boolean onGiveUpTouchEvent(MotionEvent event);
	}
	
}
