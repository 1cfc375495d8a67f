/*
 * Inflates the picker layout once, in the constructor, and exposes its parts as public fields so
 * that callers fill the wheels and wire up the action-bar texts themselves. The middle wheel is
 * always hidden. The right wheel stays visible only when two or more wheels are asked for.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import kankan.wheel.widget.WheelView;

/**
 * Views of a popup with an action bar (cancel, title, save) over one or two wheels (layout
 * dialog_picker).
 */
public class WheelHolder {

	public View contentView;
	public ActionBar actionBar;
	public TextView cancelText;
	public TextView titleText;
	public TextView saveText;
	public WheelView firstWheel;
	public WheelView secondWheel;

	public WheelHolder(int wheelNums) {
		contentView = ViewUtil2.inflateView(R.layout.dialog_picker);
		actionBar = (ActionBar) contentView.findViewById(R.id.actionbar);
		cancelText = (TextView) actionBar.findViewById(R.id.actionbar_btn_left);
		titleText = (TextView) actionBar.findViewById(R.id.actionbar_tv_title);
		saveText = (TextView) actionBar.findViewById(R.id.actionbar_btn_right);
		firstWheel = (WheelView) contentView.findViewById(R.id.wheel_left);
		secondWheel = (WheelView) contentView.findViewById(R.id.wheel_right);
		// The centre wheel of dialog_picker is never used by this holder, so it is set to GONE,
		// which also frees the space it would take in the layout.
		contentView.findViewById(R.id.wheel_center).setVisibility(View.GONE);
		// Any count below 2, including 0 or a negative number, leaves only firstWheel showing. The
		// secondWheel field is still assigned either way.
		if (wheelNums < 2) {
			secondWheel.setVisibility(View.GONE);
		}
	}
}
