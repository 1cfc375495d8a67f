package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once a {@link NoniusCircularBar} is laid out, puts its minimum and standard labels on the ring
 * at the share of the maximum they stand for.
 */
class CircularBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final NoniusCircularBar bar;

	CircularBarLayoutListener(NoniusCircularBar bar) {
		this.bar = bar;
	}

	@Override
	public void onGlobalLayout() {
		CircularProgressView ring = bar.getCircularProgress();
		if (bar.getMax() <= 0 || ring.getWidth() == 0) {
			return;
		}
		place(bar.getTvMin(), ring, bar.getMin() * 100 / bar.getMax());
		place(bar.getTvStandard(), ring, bar.getStandard() * 100 / bar.getMax());
	}

	private void place(View label, CircularProgressView ring, float percent) {
		percent = Math.max(0, Math.min(100, percent));
		float x = ring.getLeft() + ring.arcPointX(ring.getRadius(), ring.getStroke(), percent);
		float y = ring.getTop() + ring.arcPointY(ring.getRadius(), ring.getStroke(), percent);
		label.setX(x - label.getWidth() / 2f);
		label.setY(y - label.getHeight() / 2f);
	}
}
