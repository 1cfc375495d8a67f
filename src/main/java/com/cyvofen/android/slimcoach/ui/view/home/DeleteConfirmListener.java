/*
 * Handles the delete confirmation of DiyDetailsActivity by editing the activity's food list
 * directly. A cancel, or no selected food, leaves everything unchanged.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import com.cyvofen.android.slimcoach.ui.widget.ConfirmDialog;

/**
 * 确认删除长按选中的食材：移出列表，重新均分份额
 */
public class DeleteConfirmListener implements ConfirmDialog.ConfirmClickListener {

	private final DiyDetailsActivity activity;

	public DeleteConfirmListener(DiyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(boolean isConfirm) {
		if (isConfirm && activity.selectedFood != null) {
			activity.foodList.remove(activity.selectedFood);
			// Shares are recalculated before the adapter is notified, so the redrawn list shows
			// the new values.
			activity.recalculatePercentages();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
