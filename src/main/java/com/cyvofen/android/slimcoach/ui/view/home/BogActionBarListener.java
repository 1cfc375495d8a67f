package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;

import listener.EmptyActionBarListener;

/**
 * Action bar of the celebrity's Weibo page: the left button closes the page.
 */
public class BogActionBarListener extends EmptyActionBarListener {

	private final Activity activity;

	public BogActionBarListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.finish();
	}
}
