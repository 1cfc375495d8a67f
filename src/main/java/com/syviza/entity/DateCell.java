/*
 * Holds one calendar day for display: its year, month and day, three display flags (in the active
 * month, selected, today), a description text and a click callback. setData fills every field in
 * one call and derives two values from the date: the day's start in epoch millis and a yyyyMMdd
 * integer. isSameDate compares against that integer. reset clears only the description and
 * selection and leaves the date as it is.
 */
package com.syviza.entity;

import android.content.Context;

import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.Calendar;

/**
 * 日历中的一格 (一天). month 与 Calendar.MONTH 一样从 0 开始
 */
public class DateCell {

	/**
	 * Callback that receives the clicked cell; the cell only stores it and never calls it itself.
	 */
	public interface OnItemClick {
		void OnClick(DateCell cell);
	}

	private int year;
	private int month;
	private int day;
	private long time;
	private int intDate;
	private boolean activeMonth;
	private boolean selected;
	private boolean today;
	private String descText;
	private OnItemClick onItemClick;

	public void setData(int year, int month, int day, int activeMonth, String descText, boolean selected, boolean today) {
		this.year = year;
		this.month = month;
		this.day = day;
		// activeMonth is passed as a month number and kept only as a flag. For example, a cell for
		// month 4 in a grid showing month 5 gets false.
		this.activeMonth = month == activeMonth;
		this.descText = descText;
		this.selected = selected;
		this.today = today;
		Calendar cal = Calendar.getInstance();
		// Clearing first removes the current time of day, so time is local midnight of the given
		// day.
		cal.clear();
		cal.set(year, month, day);
		this.time = cal.getTimeInMillis();
		// Example: year 2014, month 4 (May, zero-based), day 5 gives 20140000 + 500 + 5 =
		// 20140505.
		this.intDate = year * 10000 + (month + 1) * 100 + day;
	}

	/** 清除描述和选中状态 */
	public void reset() {
		this.descText = null;
		this.selected = false;
	}

	public int getDay() {
		return day;
	}

	public long getTime() {
		return time;
	}

	public int getIntDate() {
		return intDate;
	}

	/** 年月, 如 2014年5月 */
	public String getMonthDate(Context context) {
		return year + "年" + (month + 1) + "月";
	}

	/** 与日期文本 (yyyy-MM-dd 或 yyyyMMdd) 是同一天 */
	public boolean isSameDate(String dateText) {
		return intDate == DateTimeUtil.parseAsIntDate(dateText);
	}

	public boolean isActiveMonth() {
		return activeMonth;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isToday() {
		return today;
	}

	public String getDescText() {
		return descText;
	}

	public void setDescText(String descText) {
		this.descText = descText;
	}

	public OnItemClick getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}
}
