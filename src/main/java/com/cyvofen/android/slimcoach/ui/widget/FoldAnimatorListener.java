package com.cyvofen.android.slimcoach.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Enables an {@link ExpandAnalysisCard} again once its fold animation has ended.
 */
class FoldAnimatorListener extends AnimatorListenerAdapter {
	private final ExpandAnalysisCard card;

	FoldAnimatorListener(ExpandAnalysisCard card) {
		this.card = card;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		card.setEnabled(true);
	}
}
