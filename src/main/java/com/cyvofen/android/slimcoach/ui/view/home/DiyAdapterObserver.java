/*
 * Watches an adapter and calls updatePercentageButton on each onChanged, for example after a
 * deletion notifies the list.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.database.DataSetObserver;

/**
 * 食材列表变化时，更新 [食材比例] 按钮的显示
 */
public class DiyAdapterObserver extends DataSetObserver {

	private final DiyDetailsActivity activity;

	public DiyAdapterObserver(DiyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.updatePercentageButton();
	}
}
