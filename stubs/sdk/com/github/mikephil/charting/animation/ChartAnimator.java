// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.ChartAnimator): how far the data has grown in (1 = fully).
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {

	private final View chart;
	private float phaseY = 1f;

	/**
	 * Takes the chart view and invalidates it on each frame itself, unlike MPAndroidChart, whose
	 * animator is given an update listener.
	 */
	public ChartAnimator(View chart) {
		this.chart = chart;
	}

	public float getPhaseY() {
		return phaseY;
	}

	public void animateY(int durationMillis, final Easing.EasingOption easing) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				phaseY = easing == null ? value : easing.getInterpolation(value);
				chart.invalidate();
			}
		});
		animator.start();
	}
}
