/*
 * Routes SchemeActivity's action bar: the left button goes through onBackPressed rather than
 * finish, and the right text opens the meal percentage page.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import listener.EmptyActionBarListener;

/**
 * 方案页面的标题栏：返回关闭页面，右侧打开三餐比例
 */
public class SchemeActionListener extends EmptyActionBarListener {

	private final SchemeActivity activity;

	public SchemeActionListener(SchemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.onBackPressed();
	}

	@Override
	public void onRightTextClick() {
		activity.openMealsPercentage();
	}
}
