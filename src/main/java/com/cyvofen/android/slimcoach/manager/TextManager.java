/*
 * Turns text into display values using string resources from the Context it was built with.
 * getTimeBytitle maps a reason string to a fixed number string according to its position in the
 * fat_reason array. FriendsTaskTime formats a date as a relative day label or a calendar date,
 * followed by a time with zero-padded hours and minutes.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.text.format.DateUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 关于文字替换相关的原因处理
 *
 */
public class TextManager {

	/**
	 * Loaded in the constructor and loaded again by getTimeBytitle if it is null.
	 */
	String[] fatReasons = null;
	private Context context = null;

	public TextManager(Context c) {
		this.context = c;

		initFatReason();
	}

	private void initFatReason() {
		fatReasons = context.getResources().getStringArray(R.array.fat_reason);
	}

	public String getTimeBytitle(String reason) {
		String temp = "";

		if (fatReasons == null) {
			initFatReason();
		}

		// reason must be non-null. It is compared for equality with entries 0 to 13 in order, and
		// a reason that matches none of them returns "".
		if (reason.equals(fatReasons[0])) {
			temp = "47";
		} else if (reason.equals(fatReasons[1])) {
			temp = "24";
		} else if (reason.equals(fatReasons[2])) {
			temp = "12";
		} else if (reason.equals(fatReasons[3])) {
			temp = "12";
		} else if (reason.equals(fatReasons[4])) {
			temp = "11";
		} else if (reason.equals(fatReasons[5])) {
			temp = "21";
		} else if (reason.equals(fatReasons[6])) {
			temp = "28";
		} else if (reason.equals(fatReasons[7])) {
			temp = "36";
		} else if (reason.equals(fatReasons[8])) {
			temp = "21";
		} else if (reason.equals(fatReasons[9])) {
			temp = "20";
		} else if (reason.equals(fatReasons[10])) {
			temp = "25";
		} else if (reason.equals(fatReasons[11])) {
			temp = "26";
		} else if (reason.equals(fatReasons[12])) {
			temp = "24";
		} else if (reason.equals(fatReasons[13])) {
			temp = "23";
		}

		return temp;
	}

	/**
	 * 返回任务的时间格式
	 * 
	 * @param date
	 * @return 格式：日期 时:分
	 */
	public String FriendsTaskTime(Date date) {
		StringBuffer datestr = new StringBuffer();
		String[] dayNames = context.getResources().getStringArray(R.array.weeks);

		// 如果是本周:星期，如果是今天:今天，
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index runs from 0 to 6. For example,
		// Wednesday gives 4 - 1 = 3, so the weeks array must start with Sunday.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {

			dayOfWeek = 0;
		}
		Date currentDate = new Date();
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(currentDate);
		Long currentTime = currentCalendar.getTimeInMillis();
		Long startTimeofWeek = currentTime - 7 * DateUtils.DAY_IN_MILLIS;

		// Checked in this order: today, then yesterday, then the week test, and otherwise the full
		// date.
		if (DateTimeUtil.isToday(date)) {
			datestr.append(context.getString(R.string.today));
		} else if (DateTimeUtil.isYesterday(date)) {
			datestr.append(context.getString(R.string.yesterday));
		} else if (DateTimeUtil.isWeeksShouShow(date)) {
			datestr.append(dayNames[dayOfWeek]);
		} else {

			// 日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
			String dateStr = sdf.format(date);
			datestr.append(dateStr);
		}
		int hour = date.getHours();
		int minit = date.getMinutes();
		String sHour = String.valueOf(hour);
		String sMinit = String.valueOf(minit);
		if (hour > 12) {
			hour = hour - 12;
			datestr.append(" ");
		} else if (hour >= 0 && hour < 10) {
			datestr.append(" ");
			sHour = "0" + sHour;
		} else {
			datestr.append(" ");
		}

		// Minutes below 10 are padded, and hours below 10 are padded above. For example, 9:05
		// becomes "09:05".
		if (minit >= 0 && minit < 10) {
			sMinit = "0" + sMinit;
		}
		datestr.append(sHour + ":" + sMinit);
		return datestr.toString();
	}

}
