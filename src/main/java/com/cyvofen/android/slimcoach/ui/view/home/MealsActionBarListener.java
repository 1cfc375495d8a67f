/*
 * Routes MealsPercentageActivity's action bar taps: the left button finishes without saving, and
 * the right text calls saveMealsPlan.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import listener.EmptyActionBarListener;

/**
 * 三餐比例页面的标题栏：返回关闭页面，确定保存比例
 */
public class MealsActionBarListener extends EmptyActionBarListener {

	private final MealsPercentageActivity activity;

	public MealsActionBarListener(MealsPercentageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.finish();
	}

	@Override
	public void onRightTextClick() {
		activity.saveMealsPlan();
	}
}
