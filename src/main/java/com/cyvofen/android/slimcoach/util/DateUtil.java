/*
 * Formats and parses dates with SimpleDateFormat in Locale.CHINA, in three text shapes: date
 * yyyy-MM-dd, date id yyyyMMdd and full time. A new formatter is made for each call, so no
 * formatter is shared between callers. Empty or unparsable text becomes 0 millis rather than an
 * exception, so formatting such a result gives the date at millis 0. Many public methods are
 * aliases that end in the private format or parse.
 */
package com.cyvofen.android.slimcoach.util;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.db.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: 日期文本 yyyy-MM-dd, 日期 id yyyyMMdd
 */
public class DateUtil {

	private static final String FORMAT_DATE = "yyyy-MM-dd";
	private static final String FORMAT_DATE_ID = "yyyyMMdd";
	private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Used only by daysSince.
	 */
	private static final long DAY_MILLIS = 24L * 3600 * 1000;

	private DateUtil() {
	}

	private static String format(long millis, String pattern) {
		// The locale fixes how digits and patterns are rendered whatever the device language is.
		// The time zone is the device default.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	private static long parse(String text, String pattern) {
		// Null and empty text both give 0.
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			// Text is trimmed first. The parser is lenient by default and reads only a leading
			// match, so "2014-05-09 10:00" parses as the date alone, and an out-of-range month
			// rolls over into the next year.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static String getToday() {
		return formatDate(System.currentTimeMillis());
	}

	public static String getTodayDate() {
		return getToday();
	}

	public static String getCurrentDate() {
		return getToday();
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getNowString() {
		return format(System.currentTimeMillis(), FORMAT_TIME);
	}

	public static String getCurrentMonth() {
		return formatMonth(System.currentTimeMillis());
	}

	public static String formatDate(long millis) {
		return format(millis, FORMAT_DATE);
	}

	/** 时间 yyyy-MM-dd HH:mm */
	public static String formatTime(long millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	/** 服务器时间文本 (yyyy-MM-dd HH:mm:ss) 去掉秒 */
	public static String formatTime(String time) {
		// Cutting to 16 characters keeps yyyy-MM-dd HH:mm, so "2014-05-09 08:30:15" becomes
		// "2014-05-09 08:30". Null, empty or shorter text comes back unchanged.
		return TextUtils.isEmpty(time) || time.length() < 16 ? time : time.substring(0, 16);
	}

	/** 2014年5月9日 */
	public static String formatCalendarText(long millis) {
		return format(millis, "yyyy年M月d日");
	}

	/** 5月9日 */
	public static String formatDayText(long millis) {
		return format(millis, "M月d日");
	}

	/** 05/09 */
	public static String formatDisplayDate(long millis) {
		return format(millis, "MM/dd");
	}

	/** 2014年5月 */
	public static String formatMonth(long millis) {
		return format(millis, "yyyy年M月");
	}

	/** 日期文本 (yyyy-MM-dd) 按 pattern 输出 */
	public static String formatDateString(String dateText, String pattern) {
		// Text that cannot be parsed becomes 0 millis, so the output is the date at millis 0 in
		// pattern form.
		return format(parseDate(dateText), pattern);
	}

	public static long parseDate(String dateText) {
		return parse(dateText, FORMAT_DATE);
	}

	public static long parseDateText(String dateText) {
		return parseDate(dateText);
	}

	public static long toTimestamp(String dateText) {
		return parseDate(dateText);
	}

	public static Long toMillis(String dateText) {
		return parseDate(dateText);
	}

	public static long toSeconds(String dateText) {
		// Integer division truncates to whole seconds.
		return parseDate(dateText) / 1000;
	}

	public static long dateToSeconds(String dateText) {
		return toSeconds(dateText);
	}

	/** 日期 id yyyyMMdd */
	public static String toDateId(long millis) {
		return format(millis, FORMAT_DATE_ID);
	}

	/** 日期 id yyyyMMdd -> yyyy-MM-dd */
	public static String parseDateId(String id) {
		// For example, "20140509" becomes "2014-05-09".
		return formatDate(parse(id, FORMAT_DATE_ID));
	}

	public static String toRecordDate(long millis) {
		return formatDate(millis);
	}

	public static String toDateKey(long millis) {
		return formatDate(millis);
	}

	public static String toDateText(long millis) {
		return formatDate(millis);
	}

	/** 05-09 */
	public static String toDisplayDate(long millis) {
		return format(millis, "MM-dd");
	}

	public static boolean isToday(long millis) {
		// Compares calendar-day text, so any time on today's date in the default time zone counts.
		return getToday().equals(formatDate(millis));
	}

	public static boolean isJustNow(long millis) {
		return TimeUtils.isJustNow(millis);
	}

	/** 从 millis 所在日到今天的天数, 当天为 0 */
	public static int daysSince(long millis) {
		Calendar from = Calendar.getInstance();
		// Both ends are first cut back to local midnight by formatting and then parsing the date.
		// Rounding the difference absorbs 23- or 25-hour days. Yesterday at 23:50 gives 1, and a
		// future date gives a negative count.
		from.setTimeInMillis(parseDate(formatDate(millis)));
		long today = parseDate(getToday());
		return (int) Math.round((today - from.getTimeInMillis()) / (double) DAY_MILLIS);
	}

	public static int getDaysSince(long millis) {
		return daysSince(millis);
	}

	/** 计划开始日期 yyyy-MM-dd */
	public static String getPlanStartDate(User user) {
		String start = user.getStartDate();
		// Keeps the first 10 characters, which is the date part of a longer time text. Null, empty
		// or shorter values fall back to today. getRegisterDate follows the same rule.
		return TextUtils.isEmpty(start) || start.length() < 10 ? getToday() : start.substring(0, 10);
	}

	/** 注册日期 yyyy-MM-dd */
	public static String getRegisterDate(User user) {
		String register = user.getRegisterTime();
		return TextUtils.isEmpty(register) || register.length() < 10 ? getToday() : register.substring(0, 10);
	}

	/** 起床时间 (HH:mm) 减去睡眠小时数, 得到入睡时间 HH:mm */
	public static String calcBedTime(String wakeupTime, String sleepHours) {
		// Subtracts the sleep time, rounded to whole minutes, and wraps around midnight. The
		// double modulo turns negative totals positive. For example, "06:30" with "8.5" gives 390
		// − 510 = −120, which becomes 1320, which is "22:00". Text without a colon or with
		// non-numeric parts throws.
		String[] hm = wakeupTime.split(":");
		int minutes = Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
		minutes -= Math.round(Float.parseFloat(sleepHours.trim()) * 60);
		minutes = ((minutes % 1440) + 1440) % 1440;
		return String.format(Locale.CHINA, "%02d:%02d", minutes / 60, minutes % 60);
	}
}
