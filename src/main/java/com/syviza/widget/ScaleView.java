/*
 * Shrinks a LinearLayout to 90% around its centre while it is pressed and restores it on release,
 * for views that have it set as their touch listener.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

/**
 * 带缩放效果的linearlayout
 */
public class ScaleView extends LinearLayout implements View.OnTouchListener {

	private ScaleAnimation animation = null;
	private ScaleAnimation backAnimation = null;
	private boolean isAnimation = false;

	public ScaleView(Context context) {
		super(context);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ScaleAnimation getAnimation() {
		// Returns the view's running animation only when it is a ScaleAnimation, and null
		// otherwise.
		Animation current = super.getAnimation();
		return current instanceof ScaleAnimation ? (ScaleAnimation) current : null;
	}

	/**
	 * Overloads View.setAnimation with a ScaleAnimation parameter and only stores the press
	 * animation used by onTouch; it does not attach an animation to the view.
	 */
	public void setAnimation(ScaleAnimation animation) {
		this.animation = animation;
	}

	public ScaleAnimation getBackAnimation() {
		return backAnimation;
	}

	public void setBackAnimation(ScaleAnimation backAnimation) {
		this.backAnimation = backAnimation;
	}

	@Override
	// 触摸动画缩放
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (animation == null) {
				animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setFillAfter(true);
			}
			// isAnimation limits the shrink to one start per press, even though every ACTION_MOVE
			// reaches this branch.
			if (!isAnimation) {
				this.startAnimation(animation);
				isAnimation = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (backAnimation == null) {
				backAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				backAnimation.setDuration(150);
				backAnimation.setFillAfter(true);
			}
			// The grow-back runs only if a shrink was started, so an up event without a preceding
			// press has no effect.
			if (isAnimation) {
				this.startAnimation(backAnimation);
				if (backAnimation != null && backAnimation.isInitialized()) {
					this.animation.cancel();
				}
				isAnimation = false;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so clicks and other touch handling still
		// happen.
		return false;
	}

}
