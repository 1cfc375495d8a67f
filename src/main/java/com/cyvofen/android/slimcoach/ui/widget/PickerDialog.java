package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.wheel.WheelView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

/**
 * Views of a picker page (layout dialog_picker): an action bar over one, two or three wheels.
 * With one wheel it is the center one (also {@link #wheel}); with two, the left and right ones
 * (also {@link #firstWheel} and {@link #secondWheel}).
 */
public class PickerDialog {

	public View view;
	public View contentView;
	public ActionBar actionBar;
	public TextView titleText;
	public TextView titleLabel;
	public TextView leftButton;
	public TextView leftLabel;
	public TextView leftText;
	public TextView rightButton;
	public TextView rightLabel;
	public TextView rightText;
	public TextView tipText;
	public WheelView leftWheel;
	public WheelView centerWheel;
	public WheelView rightWheel;
	public WheelView wheel;
	public WheelView firstWheel;
	public WheelView secondWheel;

	public PickerDialog(int wheelNums) {
		view = ViewUtil2.inflateView(R.layout.dialog_picker);
		contentView = view;
		actionBar = (ActionBar) view.findViewById(R.id.actionbar);
		titleText = (TextView) actionBar.findViewById(R.id.actionbar_tv_title);
		titleLabel = titleText;
		leftButton = (TextView) actionBar.findViewById(R.id.actionbar_btn_left);
		leftLabel = leftButton;
		leftText = leftButton;
		rightButton = (TextView) actionBar.findViewById(R.id.actionbar_btn_right);
		rightLabel = rightButton;
		rightText = rightButton;
		tipText = (TextView) view.findViewById(R.id.alert_text);
		leftWheel = (WheelView) view.findViewById(R.id.wheel_left);
		centerWheel = (WheelView) view.findViewById(R.id.wheel_center);
		rightWheel = (WheelView) view.findViewById(R.id.wheel_right);

		switch (wheelNums) {
		case 1:
			leftWheel.setVisibility(View.GONE);
			rightWheel.setVisibility(View.GONE);
			wheel = centerWheel;
			break;
		case 2:
			centerWheel.setVisibility(View.GONE);
			firstWheel = leftWheel;
			secondWheel = rightWheel;
			break;
		case 3:
			break;
		default:
			throw new IllegalArgumentException("wheel nums is invalid! ");
		}
	}
}
