package com.cyvofen.android.slimcoach.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ends the animation of an {@link ExpandableLinearLayout}: a folded content is hidden, an unfolded
 * one wraps its content again, and the content is enabled.
 */
class ExpandAnimatorListener extends AnimatorListenerAdapter {
	private final ExpandableLinearLayout layout;

	ExpandAnimatorListener(ExpandableLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ViewGroup content = layout.contentView;
		if (layout.unfold) {
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			content.setLayoutParams(lp);
		} else {
			content.setVisibility(View.GONE);
		}
		content.setEnabled(true);
	}
}
