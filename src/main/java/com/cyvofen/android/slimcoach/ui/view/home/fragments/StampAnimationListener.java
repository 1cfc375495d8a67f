package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.view.View;
import android.view.animation.Animation;

import com.cyvofen.android.slimcoach.manager.FragBase;

/**
 * Stamp animation of the older home tab pages: the stamp is made visible as its animation begins,
 * so it appears together with it.
 */
public class StampAnimationListener implements Animation.AnimationListener {

	private final View stamp;

	public StampAnimationListener(FragBase fragment, View stamp) {
		this.stamp = stamp;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		stamp.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
