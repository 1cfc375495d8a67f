/*
 * Animation listener adapter: start and repeat are ignored, so subclasses supply only the end
 * callback.
 */
package com.syviza.interfaces;

import android.view.animation.Animation;

/**
 * 只关心动画结束的监听
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Redeclared abstract so that every subclass must implement it.
	 */
	@Override
	public abstract void onAnimationEnd(Animation animation);
}
