/*
 * Routes DiyDetailsActivity's action bar taps: the left button finishes the page without saving,
 * and the right text calls saveScheme.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import listener.EmptyActionBarListener;

/**
 * 自定义方案详情的标题栏：返回关闭页面，保存提交方案
 */
public class DiyActionBarListener extends EmptyActionBarListener {

	private final DiyDetailsActivity activity;

	public DiyActionBarListener(DiyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.finish();
	}

	@Override
	public void onRightTextClick() {
		activity.saveScheme();
	}
}
