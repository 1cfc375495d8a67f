/*
 * Row built in code for one alarm: a weighted column holding the time and repeat-day text, with an
 * on/off CheckBox at the end. The two views are public fields so callers can attach listeners to
 * them, and the text is filled in through the setters.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Row of one alarm: its time and repeat days (a tap there edits it) and its on/off switch.
 */
public class AlarmItemView extends LinearLayout {

	public LinearLayout mEditLayout;
	public CompoundButton mClockOnOff;
	private TextView timeText;
	private TextView daysText;

	public AlarmItemView(Context context) {
		this(context, null);
	}

	public AlarmItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mEditLayout = new LinearLayout(context);
		mEditLayout.setOrientation(VERTICAL);
		// Clickable so that the column takes a tap as one target covering both texts.
		mEditLayout.setClickable(true);
		timeText = new TextView(context);
		timeText.setTextSize(22);
		daysText = new TextView(context);
		mEditLayout.addView(timeText);
		mEditLayout.addView(daysText);
		// Zero width with weight 1 lets the column take all the space the switch leaves.
		addView(mEditLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mClockOnOff = new CheckBox(context);
		mClockOnOff.setText(R.string.alarm_item_enabled);
		addView(mClockOnOff, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void updateTime(Calendar time) {
		// Locale.US keeps ASCII digits; hours are 24-hour and zero-padded, so 7:05 in the evening
		// shows as "19:05".
		timeText.setText(String.format(Locale.US, "%02d:%02d", time.get(Calendar.HOUR_OF_DAY),
				time.get(Calendar.MINUTE)));
	}

	public void setTypeface(Typeface typeface) {
		timeText.setTypeface(typeface);
	}

	public void setDaysOfWeekText(String text) {
		daysText.setText(text);
	}

	public void setChecked(boolean checked) {
		mClockOnOff.setChecked(checked);
	}
}
