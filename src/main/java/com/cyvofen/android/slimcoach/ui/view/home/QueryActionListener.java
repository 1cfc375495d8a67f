package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;

import listener.EmptyActionBarListener;

/**
 * Action bar of a look-up category's result list: the left button closes the page.
 */
public class QueryActionListener extends EmptyActionBarListener {

	private final Activity activity;

	public QueryActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.finish();
	}
}
