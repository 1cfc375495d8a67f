/*
 * Provides two view animation helpers. slideVertically plays a 500 ms overshooting translation and
 * then moves the view's layout bounds to where it ended. pulseAlpha starts an endlessly reversing
 * alpha animator and returns it so the caller can stop it.
 */
package com.cyvofen.android.slimcoach.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewAnimations
{

	/**
	 * 垂直移动
	 */
	public static void slideVertically(final View view, final float startY, final float endY)
	{

		TranslateAnimation anim = new TranslateAnimation(0, 0, startY,
				endY);
		anim.setInterpolator(new OvershootInterpolator());
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

				// A TranslateAnimation only shifts the drawing, so the view is laid out at its old
				// top plus endY - startY; for example, 0 to 120 with top 40 gives top 160. The
				// animation is cleared first so its offset is not applied on top of the new
				// position.
				int left = view.getLeft();
				int top = view.getTop() + (int) (endY - startY);
				int width = view.getWidth();
				int height = view.getHeight();
				view.clearAnimation();
				view.layout(left, top, left + width, top + height);
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * 透明渐变动画
	 * 
	 * @param from
	 *            开始透明度
	 * @param to
	 *            结束透明度
	 * @param durationMillis
	 *            动画执行时间
	 */
	public static ObjectAnimator pulseAlpha(View view, float from, float to, long durationMillis) {
		ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
		pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
		pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
		pulseAnimator.setDuration(durationMillis);
		pulseAnimator.start();
		return pulseAnimator;
	}

}
