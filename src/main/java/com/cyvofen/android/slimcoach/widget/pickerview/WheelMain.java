/*
 * Builds a year, month and day picker in a container, adding three equal-width wheels whose
 * indexes map to values by offset: year index + 1900, month index + 1, day index + 1. A change on
 * the year or month wheel rebuilds the day wheel for that month's length and clamps the chosen
 * day. The end of a drag on any wheel reaches the optional listener. initDateTimePicker creates
 * the wheels, so it must run before getTime.
 */
package com.cyvofen.android.slimcoach.widget.pickerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.view.WheelDoubleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date picker of three wheels (year, month, day) put into the given container. The day wheel
 * follows the days of the chosen month; getTime gives the date as yyyy-MM-dd.
 */
public class WheelMain implements OnWheelChangedListener, OnWheelScrollListener {
	/**
	 * Year at index 0 of the year wheel, so a year's index is year − 1900.
	 */
	private static final int START_YEAR = 1900;

	private final ViewGroup container;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * Last year offered: the later of the current year and the year of the date being shown.
	 */
	private int endYear;
	private WheelDoubleView.onValueChangeListener valueChangeListener;

	public WheelMain(View view) {
		container = (ViewGroup) view;
	}

	public void setmOnValueChangListner(WheelDoubleView.onValueChangeListener listener) {
		valueChangeListener = listener;
	}

	/**
	 * Opens the picker on today's date.
	 */
	public void initDateTimePicker() {
		initDateTimePicker(Calendar.getInstance(), false, false);
	}

	/**
	 * Opens the picker on the calendar's date. The flags are kept for the callers; the picker
	 * always shows year, month and day.
	 */
	public void initDateTimePicker(Calendar calendar, boolean hasTime, boolean cyclic) {
		// Clearing first lets the picker be opened again on another date without stacking wheels.
		container.removeAllViews();
		endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), calendar.get(Calendar.YEAR));
		yearWheel = addWheel(numbers(START_YEAR, endYear), "年", cyclic);
		monthWheel = addWheel(numbers(1, 12), "月", cyclic);
		dayWheel = addWheel(numbers(1, 31), "日", cyclic);
		// The day wheel must already exist here, because moving the year or month fires onChanged,
		// which calls updateDays and reads the day wheel. Calendar months are 0-based and map
		// straight to the index, e.g. March is 2 and is shown as 3.
		yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// Runs once more so the day list matches the month even when neither call above moved its
		// wheel and so fired no change event.
		updateDays();
		// DAY_OF_MONTH is 1-based, so the 15th is index 14.
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private WheelView addWheel(List<Integer> values, String label, boolean cyclic) {
		WheelView wheel = new WheelView(container.getContext());
		wheel.setAdapter(new WheelListAdapter<Integer>(values));
		wheel.setLabel(label);
		wheel.setCyclic(cyclic);
		wheel.addChangingListener(this);
		wheel.addScrollingListener(this);
		container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static List<Integer> numbers(int from, int to) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = from; i <= to; i++) {
			list.add(i);
		}
		return list;
	}

	/**
	 * clear() drops the time fields so only the year, the month and day 1 are set. For year index
	 * 124 and month index 1 (February 2024), getActualMaximum gives 29, so a chosen day index of
	 * 30 (the 31st) becomes 28 (the 29th). The old day index is read before the new adapter
	 * replaces the list.
	 */
	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = Math.min(dayWheel.getCurrentItem(), days - 1);
		dayWheel.setAdapter(new WheelListAdapter<Integer>(numbers(1, days)));
		dayWheel.setCurrentItem(day);
	}

	/**
	 * @return the chosen date as yyyy-MM-dd
	 */
	public String getTime() {
		// Locale.US keeps ASCII digits whatever the device locale, and %02d pads the month and
		// day, e.g. 2024-02-09.
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + yearWheel.getCurrentItem(),
				monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Day changes are skipped: only the year or the month changes the month's length, and
		// updateDays itself moves the day wheel.
		if (wheel != dayWheel) {
			updateDays();
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (valueChangeListener != null) {
			valueChangeListener.onValueChange();
		}
	}
}
