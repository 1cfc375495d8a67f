package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;

import listener.EmptyActionBarListener;

/**
 * Action bar of the calorie and ingredient look-up: the left button closes the page.
 */
public class QueryKcalActionBarListener extends EmptyActionBarListener {

	private final Activity activity;

	public QueryKcalActionBarListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.finish();
	}
}
