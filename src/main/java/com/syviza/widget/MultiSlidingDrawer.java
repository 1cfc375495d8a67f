/*
 * LinearLayout used as a drawer: child 0 is the handle and acts as the toggle, and every later
 * child is the content. The open/closed state lives in opened, which flips at once when a change
 * starts. Content is shown before the slide-in starts and hidden only when the slide-out ends.
 * State listeners hear the change immediately, and the scroll listener hears when the animation
 * starts and ends.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Drawer of a handle (its first child) over a content (its other children) that slides open and
 * closed; a tap on the handle turns it over. Listeners hear the drawer open, close and slide.
 */
public class MultiSlidingDrawer extends LinearLayout implements View.OnClickListener {
	/**
	 * Length of each slide, open or close.
	 */
	private static final long ANIMATION_MILLIS = 300;

	/**
	 * Changes when an animation starts, not when it ends, so isOpened is already true during the
	 * slide-in.
	 */
	private boolean opened;
	private OnDrawerOpenListener openListener;
	private OnDrawerStateListener stateListener;
	private OnDrawerScrollListener scrollListener;

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerStateListener {
		void onDrawerOpened();

		void onDrawerClosed();
	}

	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	public MultiSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child gets the click toggle; a drawer with no children has no handle.
		if (getChildCount() > 0) {
			getChildAt(0).setOnClickListener(this);
		}
		// The drawer always starts closed, whatever visibility the layout gave the content.
		setContentVisibility(View.GONE);
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerStateListener(OnDrawerStateListener listener) {
		stateListener = listener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (opened) {
			animateClose();
		} else {
			animateOpen();
		}
	}

	/**
	 * No-op when already open. Both open listeners are called right away, before the slide ends.
	 */
	public void animateOpen() {
		if (opened) {
			return;
		}
		opened = true;
		setContentVisibility(View.VISIBLE);
		// Offsets are fractions of this view's own height: it starts one full height down and
		// rises into place.
		slide(1f, 0f, null);
		if (openListener != null) {
			openListener.onDrawerOpened();
		}
		if (stateListener != null) {
			stateListener.onDrawerOpened();
		}
	}

	/**
	 * Only stateListener hears a close; OnDrawerOpenListener has no close callback.
	 */
	public void animateClose() {
		if (!opened) {
			return;
		}
		opened = false;
		// Hiding waits for the animation end, so the content stays visible while it slides away.
		slide(0f, 1f, new Runnable() {
			@Override
			public void run() {
				setContentVisibility(View.GONE);
			}
		});
		if (stateListener != null) {
			stateListener.onDrawerClosed();
		}
	}

	private void slide(float fromY, float toY, final Runnable atEnd) {
		// Animates this whole layout, so the handle moves along with the content.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIMATION_MILLIS);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
				if (scrollListener != null) {
					scrollListener.onScrollStarted();
				}
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// Runs before onScrollEnded, so the scroll listener sees the final visibility.
				if (atEnd != null) {
					atEnd.run();
				}
				if (scrollListener != null) {
					scrollListener.onScrollEnded();
				}
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		startAnimation(animation);
	}

	private void setContentVisibility(int visibility) {
		// Starts at 1 to leave the handle visible.
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}
}
