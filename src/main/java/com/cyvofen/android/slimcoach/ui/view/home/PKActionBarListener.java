package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;

import listener.EmptyActionBarListener;

/**
 * Action bar of the PK vote page: the left button leaves the page as back does.
 */
public class PKActionBarListener extends EmptyActionBarListener {

	private final Activity activity;

	public PKActionBarListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.onBackPressed();
	}
}
