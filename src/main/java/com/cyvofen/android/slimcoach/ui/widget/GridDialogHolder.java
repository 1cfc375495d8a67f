/*
 * Finds the views of a grid picker page once, so callers can use the public fields directly.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * Views of a grid picker page (layout dialog_gridview): an action bar over a grid.
 */
public class GridDialogHolder {

	public ActionBar actionBar;
	public TextView leftLabel;
	public TextView titleLabel;
	public TextView rightLabel;
	public GridView grid;

	public GridDialogHolder(View view) {
		actionBar = (ActionBar) view.findViewById(R.id.actionbar);
		// The three labels are looked up inside the action bar rather than the whole page.
		leftLabel = (TextView) actionBar.findViewById(R.id.actionbar_btn_left);
		titleLabel = (TextView) actionBar.findViewById(R.id.actionbar_tv_title);
		rightLabel = (TextView) actionBar.findViewById(R.id.actionbar_btn_right);
		grid = (GridView) view.findViewById(R.id.gv_content);
	}
}
