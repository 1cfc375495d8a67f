package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Once a {@link NoniusLineBar} is laid out, sizes its thin/normal/fat labels by the zone ratios of
 * the scale and puts the target and current labels over their weights on it.
 */
class LineBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final NoniusLineBar bar;

	LineBarLayoutListener(NoniusLineBar bar) {
		this.bar = bar;
	}

	@Override
	public void onGlobalLayout() {
		View scale = bar.getIvWeightScale();
		int width = scale.getWidth();
		if (width == 0) {
			return;
		}
		int left = (int) (width * bar.getLeftScale() + 0.5f);
		int middle = (int) (width * bar.getMiddleScale() + 0.5f);
		setWidth(bar.getTvIndicatorThin(), left);
		setWidth(bar.getTvIndicatorNormal(), middle);
		setWidth(bar.getTvIndicatorFat(), width - left - middle);
		if (bar.maxWeight > bar.minWeight) {
			place(bar.getTvTargetWeight(), scale, bar.targetWeight);
			place(bar.getTvCurrentWeight(), scale, bar.currentWeight);
		}
	}

	private void setWidth(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp.width != width) {
			lp.width = width;
			view.setLayoutParams(lp);
		}
	}

	private void place(View label, View scale, float weight) {
		float share = (weight - bar.minWeight) / (bar.maxWeight - bar.minWeight);
		share = Math.max(0, Math.min(1, share));
		float x = scale.getLeft() + scale.getWidth() * share - label.getWidth() / 2f;
		label.setX(Math.max(0, Math.min(bar.getWidth() - label.getWidth(), x)));
	}
}
