package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;

import listener.EmptyActionBarListener;

/**
 * Action bar of the topic list: the left button closes the list without a choice.
 */
public class ArticleTopicActionListener extends EmptyActionBarListener {

	private final Activity activity;

	public ArticleTopicActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.finish();
	}
}
