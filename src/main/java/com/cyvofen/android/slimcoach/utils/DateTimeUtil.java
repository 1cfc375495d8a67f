/*
 * Converts between epoch milliseconds, formatted strings and yyyyMMdd integer dates, and answers
 * calendar questions relative to now in the device time zone. Parsing goes through one helper that
 * yields 0 for empty or unparseable text. Day comparisons go through dayOffset, which compares
 * local midnights. The class also computes age from a birthday, the number of days since install,
 * and a 24-hour recipe refresh gate that writes its timestamp to PrefConf whenever it returns
 * false.
 */
package com.cyvofen.android.slimcoach.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具. 整数日期 (int date) 的格式为 yyyyMMdd, 如 20140509
 */
public class DateTimeUtil {

	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_TIME_HOUR = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_INT_DATE = "yyyyMMdd";

	private static final long DAY_MILLIS = 24L * 3600 * 1000;
	private static final String PREF_RECIPE_UPDATE_TIME = "recipe_update_time";

	private DateTimeUtil() {
	}

	private static SimpleDateFormat format(String pattern) {
		// A fresh instance per call avoids sharing SimpleDateFormat, which is not thread-safe,
		// across threads.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static String formatTimeBase(long time, String pattern) {
		return format(pattern).format(new Date(time));
	}

	private static long parse(String text, String pattern) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			// Surrounding spaces are trimmed; a ParseException maps to 0, so 0 stands both for
			// unparseable text and for the epoch itself.
			return format(pattern).parse(text.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** yyyy-MM-dd -> 毫秒, 无法解析时为 0 */
	public static long parseDate(String date) {
		return parse(date, FORMAT_DATE);
	}

	/** yyyy-MM-dd HH:mm:ss -> 毫秒 */
	public static long parseTime(String time) {
		return parse(time, FORMAT_TIME);
	}

	/** yyyy-MM-dd HH:mm -> 毫秒 */
	public static long parseTimeHour(String time) {
		return parse(time, FORMAT_TIME_HOUR);
	}

	public static String formatDate(long time) {
		return formatTimeBase(time, FORMAT_DATE);
	}

	/** 整数日期 -> yyyy-MM-dd */
	public static String formatDate(int date) {
		return formatDate(parseIntDate(date));
	}

	public static String formatTime(long time) {
		return formatTimeBase(time, FORMAT_DATE);
	}

	public static String formatTime(int date) {
		return formatDate(date);
	}

	public static String formatHour(long time) {
		return formatTimeBase(time, "HH:mm");
	}

	public static String formatYearMonthDate(long time) {
		return formatTimeBase(time, "yyyy-MM");
	}

	public static String toLocaleString(long time) {
		return formatTimeBase(time, FORMAT_TIME);
	}

	/** 整数日期 yyyyMMdd, 带连接符时为 yyyy-MM-dd */
	public static String formatGenericDate(int date, boolean withConnector) {
		return withConnector ? formatDate(date) : String.valueOf(date);
	}

	/** 毫秒 -> 整数日期 */
	public static int toIntDate(long time) {
		return Integer.parseInt(formatTimeBase(time, FORMAT_INT_DATE));
	}

	public static int toAsIntDate(long time) {
		return toIntDate(time);
	}

	/** yyyy-MM-dd 或 yyyyMMdd -> 整数日期 */
	public static int toAsIntDate(String date) {
		return parseAsIntDate(date);
	}

	public static int parseAsIntDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return 0;
		}
		String text = date.trim();
		// Eight digits are taken as already yyyyMMdd. Otherwise any run of non-digits splits the
		// text into year, month and day, which are recombined as year * 10000 + month * 100 + day,
		// so one-digit months and days and any separator work. Fewer than three numbers gives 0.
		if (text.matches("\\d{8}")) {
			return Integer.parseInt(text);
		}
		String[] parts = text.split("\\D+");
		if (parts.length < 3) {
			return 0;
		}
		return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
	}

	/** 整数日期 -> yyyyMMdd 文本 */
	public static String formatAsIntDate(long time) {
		return formatTimeBase(time, FORMAT_INT_DATE);
	}

	/** 整数日期 -> 当天 0 点的毫秒 */
	public static long parseIntDate(int date) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months count from 0, hence the - 1; clear() has zeroed the time fields, so the
		// result is local midnight of that day.
		cal.set(date / 10000, date / 100 % 100 - 1, date % 100);
		return cal.getTimeInMillis();
	}

	/** yyyyMMdd 文本 -> 当天 0 点的毫秒 */
	public static long parseIntDate(String date) {
		return parseIntDate(parseAsIntDate(date));
	}

	public static long toDateTimeInMillis(int date) {
		return parseIntDate(date);
	}

	/** 当天 0 点 */
	public static long getDateTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** 当天 24 点 (次日 0 点前 1 毫秒) */
	public static long getClock24Time(long time) {
		// One millisecond before the next midnight, assuming a 24-hour day.
		return getDateTime(time) + DAY_MILLIS - 1;
	}

	public static long getCurrDateMillons() {
		return System.currentTimeMillis();
	}

	public static String getCurrentDate(Context context) {
		return format("yyyy年M月d日").format(new Date());
	}

	public static boolean isSameDate(long t1, long t2) {
		return getDateTime(t1) == getDateTime(t2);
	}

	public static boolean isSameDate(int d1, int d2) {
		return d1 == d2;
	}

	private static int dayOffset(long time) {
		// Both sides are local midnights, so the difference is a whole number of days except
		// across a daylight-saving change, where rounding absorbs the missing or extra hour;
		// yesterday gives -1 and tomorrow 1.
		return (int) Math.round((getDateTime(time) - getDateTime(System.currentTimeMillis())) / (double) DAY_MILLIS);
	}

	public static boolean isToday(long time) {
		return dayOffset(time) == 0;
	}

	public static boolean isToday(int date) {
		// Compared as integer dates, so the time of day plays no part.
		return date == toIntDate(System.currentTimeMillis());
	}

	public static boolean isToday(Date date) {
		return isToday(date.getTime());
	}

	public static boolean isYesterday(Date date) {
		return isYesterday(date.getTime());
	}

	public static boolean isWeeksShouShow(Date date) {
		return isWeeksShouShow(date.getTime());
	}

	public static boolean isTomorrow(long time) {
		return dayOffset(time) == 1;
	}

	public static boolean isTomorrow(int date) {
		return isTomorrow(parseIntDate(date));
	}

	public static boolean isYesterday(long time) {
		return dayOffset(time) == -1;
	}

	/** 一周以内 (不含今天和昨天时显示星期) */
	public static boolean isWeeksShouShow(long time) {
		int offset = dayOffset(time);
		// Offsets -6 through -1 qualify, which means yesterday back to six days ago.
		return offset < 0 && offset > -7;
	}

	/** time 所在日之后已至少过了一天 */
	public static boolean isNextDay(long time) {
		return isNextDay(time, 1);
	}

	/** time 所在日之后已至少过了 days 天 */
	public static boolean isNextDay(long time, int days) {
		// With days = 1, a time from yesterday qualifies (offset -1) and one from today does not.
		return -dayOffset(time) >= days;
	}

	public static boolean isNextHour(long time) {
		return isNextTime(time, 3600L * 1000);
	}

	/** 距 time 已超过 interval 毫秒 */
	public static boolean isNextTime(long time, long interval) {
		return System.currentTimeMillis() - time >= interval;
	}

	public static boolean isExpired(String time, String pattern) {
		long t = parse(time, pattern);
		// Unparseable text yields 0 and so never counts as expired.
		return t > 0 && t < System.currentTimeMillis();
	}

	/** 距 time 的天数, 当天为第 1 天 */
	public static int caculatePeriodDays(long time) {
		// Today gives 1 and yesterday gives 2.
		return -dayOffset(time) + 1;
	}

	/** 安装后的天数, 安装当天为第 1 天 */
	public static int calculateInstallDay() {
		Context context = SlimApp.getContext();
		long installTime = System.currentTimeMillis();
		try {
			// On NameNotFoundException the current time remains, so the result is day 1.
			installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return caculatePeriodDays(installTime);
	}

	/** 24 小时内已更新过食谱; 否则记下本次更新时间 */
	public static boolean isRecipeUpdateIn24(Context context) {
		long last = PrefConf.getDataLong(PREF_RECIPE_UPDATE_TIME, 0);
		long now = System.currentTimeMillis();
		// A true result leaves the stored time untouched, so the 24-hour window counts from the
		// last call that returned false.
		if (last > 0 && now - last < DAY_MILLIS) {
			return true;
		}
		PrefConf.setDataLong(PREF_RECIPE_UPDATE_TIME, now);
		return false;
	}

	/** 周岁 */
	public static int getAge(long birthday) {
		// A birthday of 0 means none is set, and the age is 0.
		if (birthday == 0) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is dropped while this year's birthday is still ahead, for example when the
		// birthday falls next month.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** 生日 yyyy-MM-dd -> 周岁 */
	public static int getAge(String birthday) {
		return getAge(parseDate(birthday));
	}

	public static int getAge(User user) {
		return getAge(user.getBirthday());
	}

	/** 年龄检查: "ok", 太小 "toooyoung", 太大 "tooold" */
	public static String isTimeYoungerOrTooOld(long birthday) {
		int age = getAge(birthday);
		// A missing birthday gives age 0 and therefore "toooyoung".
		if (age < 10) {
			return "toooyoung";
		} else if (age > 80) {
			return "tooold";
		}
		return "ok";
	}
}
