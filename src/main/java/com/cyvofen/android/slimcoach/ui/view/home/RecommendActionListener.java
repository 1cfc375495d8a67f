/*
 * Sends the left button of RecommendDetailsActivity to returnSchemeResult rather than a plain
 * finish, so the shown scheme goes back to the caller.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import listener.EmptyActionBarListener;

/**
 * 推荐方案详情的标题栏：返回时把 (可能已更换的) 方案带回
 */
public class RecommendActionListener extends EmptyActionBarListener {

	private final RecommendDetailsActivity activity;

	public RecommendActionListener(RecommendDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.returnSchemeResult();
	}
}
