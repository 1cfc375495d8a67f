package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import kankan.wheel.widget.WheelView;

/**
 * Views of a time picker popup: an action bar (cancel, title, confirm) over an hour and a minute
 * wheel (layout dialog_picker).
 */
public class TimePickerDialog {

	public View contentView;
	public ActionBar actionBar;
	public TextView cancelText;
	public TextView titleText;
	public TextView confirmText;
	public WheelView hourWheel;
	public WheelView minuteWheel;

	public TimePickerDialog(int wheelNums) {
		WheelHolder holder = new WheelHolder(wheelNums);
		contentView = holder.contentView;
		actionBar = holder.actionBar;
		cancelText = holder.cancelText;
		titleText = holder.titleText;
		confirmText = holder.saveText;
		hourWheel = holder.firstWheel;
		minuteWheel = holder.secondWheel;
	}
}
