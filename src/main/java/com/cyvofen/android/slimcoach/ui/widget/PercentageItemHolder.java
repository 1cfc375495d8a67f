/*
 * Finds the views of one percentage item once, so the adjust group can bind them through the
 * public fields.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * Views of one item of a {@link PercentageAdjustGroup} (layout item_adjust_percentage).
 */
public class PercentageItemHolder {
	public CompoundButton lockButton;
	public SeekBar percentBar;
	public TextView nameText;
	public TextView kcalText;
	public TextView percentText;
	public ProgressBar progressBar;

	public PercentageItemHolder(View view) {
		lockButton = (CompoundButton) view.findViewById(R.id.cb_lock);
		percentBar = (SeekBar) view.findViewById(R.id.sb_percent);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		kcalText = (TextView) view.findViewById(R.id.tv_kcal);
		percentText = (TextView) view.findViewById(R.id.tv_percent);
		// The same seek bar, seen under its ProgressBar supertype; it is not a second view.
		progressBar = percentBar;
	}
}
