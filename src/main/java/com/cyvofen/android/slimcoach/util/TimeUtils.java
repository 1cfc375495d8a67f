/*
 * Converts between epoch values, date strings and display text. Many paths pass through
 * parseDateWithFormat, which turns text into milliseconds and returns 0 on bad input, and
 * formatTime, which turns milliseconds into text in the default locale. toMillis and toSeconds
 * guess the unit from digit count, treating a 10-digit value as seconds. Day arithmetic compares
 * zero-padded yyyy-MM-dd strings or subtracts per-day anchors, and the relative labels compare
 * against the current clock. Some helpers unrelated to time validate meal percentages, group
 * Record items by NumberUtils.getTypeKey and build habit maps from JSON or id lists.
 */
package com.cyvofen.android.slimcoach.util;

import app.json.JsonUtils;
import org.json.JSONObject;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.cyvofen.android.slimcoach.db.entity.Record;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.exception.ParamException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间转换工具类
 */
public class TimeUtils {
    public static final String TAG = "TimeUtils";
    /**
     * Weekday codes read by formatWeekdays: 0 to 5 select WEEKDAY_LABELS[code + 2], and 6 selects
     * WEEKDAY_LABELS[1].
     */
    public static final int DAY_CODE_0 = 0;
    public static final int DAY_CODE_1 = 1;
    public static final int DAY_CODE_2 = 2;
    public static final int DAY_CODE_3 = 3;
    public static final int DAY_CODE_4 = 4;
    public static final int DAY_CODE_5 = 5;
    public static final int DAY_CODE_6 = 6;
    /**
     * 用于星期数字到显示标签的映射
     */
    public static String [] WEEKDAY_LABELS;

    private TimeUtils() {
    }

    /**
     * 将时间毫秒值转换成Android时间
     */
    public static Time toAndroidTime(long millis) {
        Time time = new Time();
        time.set(millis);
        return time;
    }

    /**
     * 将毫秒值(时间戳)转换成秒值
     * @param millis 毫秒值
     * @return 秒值
     */
    public static long toSeconds(long millis) {
        // 如果是10位数字，则认为是秒
        if (String.valueOf(millis).length() == 10) {
            return millis;
        }
        // Reached for any value whose text is not 10 characters long. For example, 1700000000000
        // ms gives 1700000000, while 1700000000 already returned unchanged above. The division
        // drops the remainder, so 5000 ms gives 5.
        return millis / 1000;
    }

    /**
     * 时间字符串：yyyy-MM-dd转换成秒值
     */
    public static long parseDateToSeconds(String dateText) {
        // A parse failure makes parseDate return 0, which toSeconds keeps as 0.
        long millis = parseDate(dateText);
        return toSeconds(millis);
    }

    /**
     * 获取当前日期.
     */
    public static String getTodayDate(){
        return formatDate(System.currentTimeMillis());
    }

    /**
     * 获取当前年月. 形如：2001年8月
     */
    public static String getCurrentYearMonth() {
        return formatChineseYearMonth(System.currentTimeMillis());
    }

    /**
     * 获取当前日期时间,标准格式
     */
    public static String getCurrentDateTimeString() {
        return formatDateTimeNormalized(System.currentTimeMillis());
    }

    /**
     * 时间字符串：yyyy-MM-dd 转换成Millis
     */
    public static long parseDate(String dateText) {
        return parseDateWithFormat(dateText, "yyyy-MM-dd");
    }

    /**
     * 时间字符串：yyyy-MM-dd kk:mm:ss 转换成Millis
     */
    public static long parseDateTime(String dateText) {
        // kk is the 1-24 hour field, so a midnight written as 24 is accepted here.
        return parseDateWithFormat(dateText, "yyyy-MM-dd kk:mm:ss");
    }

    /**
     * 按指定格式将时间字符串转换成Millis
     * @param dateText 时间字符串
     * @param fmt 时间字符串格式
     * @return Millis
     */
    public static long parseDateWithFormat(String dateText, String fmt) {
        // Returns 0 instead of throwing when either argument is empty or the text does not match
        // the pattern. Those errors are logged, and the result 0 stands for both failure and the
        // epoch.
        long ret = 0;
        try {
            if (TextUtils.isEmpty(dateText)) {
                throw new ParamException("dateText不能为空");
            }
            if (TextUtils.isEmpty(fmt)) {
                throw new ParamException("fmt不能为空");
            }
            DateFormat df = new SimpleDateFormat(fmt, Locale.getDefault());
            // For patterns containing k, " 00:" is rewritten to " 24:" first, so a midnight
            // written with 00 reaches the k field in its 1-24 form.
            Date date = df.parse(fmt.contains("k") ? dateText.replace(" 00:", " 24:") : dateText); // 修复零时错误，当作24处理
            ret = date.getTime();
        } catch (ParamException e) {
            LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
        } catch (ParseException e) {
            LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
        }
        return ret;
    }

    /**
     * 将毫秒值(时间戳)转换成天日期字符串
     * @param millis 毫秒值(时间戳)
     * @return 天日期字符串
     */
    public static String formatDate(long millis) {
        // toMillis lets this accept seconds as well: 1700000000 becomes 1700000000000 before
        // formatting.
        return formatTime(toMillis(millis), "yyyy-MM-dd");
    }

    /**
     * 将时间毫秒值(时间戳)转换成天日期字符串
     * @param millis 毫秒值(时间戳)
     * @return 天日期字符串
     */
    public static String formatTimestampString(String millis) {
        // Text that cannot be parsed leaves ts at 0, so the date of epoch 0 in the default time
        // zone is returned, not an error.
        long ts = 0;
        try {
            ts = Long.parseLong(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate(ts);
    }

    /**
     * 将日期时间字符串转换成标准日期字符串
     * @param dateText 日期时间字符串，格式：yyyy-MM-dd kk:mm:ss
     * @return 标准日期字符串
     */
    public static String normalizeDate(String dateText) {
        // Empty input returns null. Text that does not match yyyy-MM-dd kk:mm:ss makes
        // parseDateTime return 0, so the epoch's date comes back.
        String ret = null;
        if (!TextUtils.isEmpty(dateText)) {
            long millis = parseDateTime(dateText);
            ret = formatDate(millis);
        }
        return ret;
    }

    /**
     * 将毫秒值(时间戳)转换成标准化的日期时间字符串
     * @param millis 毫秒值(时间戳)
     * @return 标准化的时间字符串，格式：yyyy-MM-dd hh:mm:ss。返回值形如：2011-08-27 05:27:45
     */
    public static String formatDateTimeNormalized(long millis) {
        // 初始格式形如："2011-08-27 24:00:00"
        return formatTime(toMillis(millis), "yyyy-MM-dd kk:mm:ss")
                .replace(" 24:", " 00:");
    }

    /**
     * 将毫秒值(时间戳)转换成中文日期时间格式
     * @param millis 毫秒值(时间戳)
     * @return 中文日期时间字符串，格式：yyyy年MM月dd日 HH:mm。返回值形如：2011年08月27日 14:28
     */
    public static String formatChineseDateTime(long millis) {
        // 初始格式形如："2011年08月27日 05:27"
        return formatTime(toMillis(millis), "yyyy年MM月dd日 HH:mm");
    }

    /**
     * 将毫秒值(时间戳)转换成中文“年月”字符串
     * @param millis 毫秒值(时间戳)
     * @return yyyy年M月. 形如：2001年8月
     */
    public static String formatChineseYearMonth(long millis) {
        // 初始格式形如："2011年8月"
        return formatTime(toMillis(millis), "yyyy年M月");
    }

    /**
     * 时间字符串(yyyy-MM-dd)，转换成中文“年月”字符串
     * @param dateText 日期字符串
     * @return yyyy年M月. 形如：2001年8月
     */
    public static String formatChineseYearMonthFromString(String dateText) {
        // A text that does not match yyyy-MM-dd gives 0 and therefore the month of epoch 0.
        long millis = parseDate(dateText);
        return formatTime(toMillis(millis), "yyyy年M月");
    }

    /**
     * 日期格式化
     * @param millis 时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatTime(long millis, String fmt) {
        // Unlike the parsers, an empty pattern throws here. A new SimpleDateFormat is built per
        // call, so no formatter state is shared between threads. No toMillis is applied, so the
        // caller must pass milliseconds.
        if (TextUtils.isEmpty(fmt)) {
            throw new NullPointerException("fmt不能为空");
        }
        return new SimpleDateFormat(fmt, Locale.getDefault()).format(millis);
    }

    /**
     * 将时间字符串的格式转换成另一种包含相同含义内容的时间字符串格式
     */
    public static String convertDateFormat(String inDateText, String inFmt, String outFmt)
            throws ParseException {
        // Empty arguments throw. A text that does not match inFmt makes parseDateWithFormat return
        // 0, so the epoch is formatted with outFmt.
        if (TextUtils.isEmpty(inDateText)) {
            throw new NullPointerException("inDateText不能为空");
        }
        if (TextUtils.isEmpty(inFmt)) {
            throw new NullPointerException("inFmt不能为空");
        }
        if (TextUtils.isEmpty(outFmt)) {
            throw new NullPointerException("outFmt不能为空");
        }
        long millis = parseDateWithFormat(inDateText, inFmt);
        return formatTime(millis, outFmt);
    }

    /**
     * 获取指定年月的天数
     * @param year 年份
     * @param month 月份
     * @return 天数
     */
    public static int getDaysInMonth(int year, int month) {
        // month is 1-based. Day 1 is set so the current day of month plays no part. Rolling
        // DAY_OF_MONTH by -1 then wraps within the month to its last day without changing the
        // month: year 2024, month 2 gives 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 将包含星期值的集合转换成人可读的字符串
     */
    public static String formatWeekdays(List<Integer> days) {
        // Null or empty input returns null. Code 6 is inserted at the front, codes 0 to 5 are
        // appended in input order, and other values are dropped. Labels are joined by two spaces
        // and the trailing pair is cut off, so [0, 6] gives WEEKDAY_LABELS[1] + "  " +
        // WEEKDAY_LABELS[2].
        if (days == null || days.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < days.size(); i++) {
            int day = days.get(i);
            if (day == DAY_CODE_6) {
                // 值为6的标签放在最前面
                builder.insert(0, WEEKDAY_LABELS[DAY_CODE_1] + "  ");
            } else if(day >= DAY_CODE_0 && day < DAY_CODE_6) {
                builder.append(WEEKDAY_LABELS[day + 2] + "  ");
            }
        }
        return builder.substring(0, builder.lastIndexOf("  "));
    }

    /**
     * 将毫秒值ms转化为Y/M/D，如14/01/11
     *
     * @param time   时间ms，可能是毫秒也可能是秒值
     * @return String Y/M/D，如14/01/11
     */
    public static String formatShortDate(long time) {
        // 如果是10位数字，则认为是秒
        if (String.valueOf(time).length()== 10) {
            // A 10-digit value is taken as seconds and scaled. The year is taken modulo 100 and
            // every part is zero-padded to two digits, so a date of 2014-01-11 formats as
            // "14/01/11".
            time = time * 1000;
        }

        Calendar CD = Calendar.getInstance();
        CD.setTimeInMillis(time);
        return String.format(Locale.CHINA, "%1$02d/%2$02d/%3$02d", CD.get(Calendar.YEAR) % 100,
                CD.get(Calendar.MONTH) + 1, CD.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取用户注册日期或同步日期
     */
    public static String getUserDate(User user) {
        String date = null;
        if (user != null) {
            // The remark field is used first, and the sport field when the remark is empty. A null
            // user gives null.
            date = user.getRemark();
            if (TextUtils.isEmpty(date)) {
                date = user.getSport();
            }
        }
        return date;
    }

    /**
     * 获取用户注册日期或同步日期，不包含时分秒
     */
    public static String getUserDateShort(User user) {
        // Takes the first ten characters, the yyyy-MM-dd part. It requires a non-null user whose
        // date has at least ten characters.
        return getUserDate(user).substring(0, 10);
    }

    /**
     * 判断timestamp是否为距离此处3秒类发生的时间
     *
     * @param timestamp 设备时间戳/毫秒
     */
    public static boolean isJustNow(long timestamp) {
        // Expects milliseconds. A future timestamp also counts, because the difference is then
        // negative.
        return System.currentTimeMillis() - timestamp < 3000;
    }

    /**
     * 获取指定日期的第二天零时.
     * @param dateText 日期字符串yyyy-mm-dd
     * @return 秒值
     */
    public static long getNextDayStart(String dateText) {
        // Appends a 24 o'clock time and parses it with the kk pattern, returning seconds.
        // daysBetween subtracts two such anchors, so only their difference matters there.
        String st = dateText + " 24:00:00";// 24算作次日零时
        long millis = parseDateTime(st);
        return toSeconds(millis);
    }

    /**
     * 获取指定日期的当天最后时刻.
     * @param dateText 日期字符串yyyy-mm-dd
     * @return 秒值
     */
    public static long getEndOfDay(String dateText) {
        // An invalid dateText makes parseDateTime return 0, so the result is 0.
        String st = dateText + " 23:59:59";// 23:59:59为当天最后时刻
        long millis = parseDateTime(st);
        return toSeconds(millis);
    }

    /**
     * 获取指定日期当时时间.
     * @param dateText 日期字符串yyyy-mm-dd
     * @return 秒值.（以当前时间时分秒为终值）
     */
    public static long getDateTimeSeconds(String dateText) {
        // substring(10) keeps the leading space and now's hh:mm:ss part, for example " 14:05:09",
        // which is appended to dateText. A 00 hour from formatDateTimeNormalized is turned back
        // into 24 by parseDateWithFormat.
        String nowDateTime = formatDateTimeNormalized(System.currentTimeMillis()); // yyyy-mm-dd kk:mm:ss
        String timeStr = nowDateTime.substring(10);
        LogUtils.debug(TAG, "dateStr + timeStr := " + dateText + timeStr);
        return toSeconds(parseDateTime(dateText + timeStr));
    }

    /**
     * 以秒为单位，取当前时间.
     * @return 当前时间秒值
     */
    public static long getNowSeconds() {
        return toSeconds(System.currentTimeMillis());
    }

    /**
     * 判断是否为今天的日期
     * @param timestamp 时间戳 毫秒(秒)
     * @return true/false
     */
    public static boolean isTodayTimestamp(long timestamp) {
        // toMillis accepts seconds or milliseconds. formatDate applies toMillis again, which
        // leaves a 13-digit value alone.
        String dateText = formatDate(toMillis(timestamp));
        return isTodayDate(dateText);
    }

    /**
     * 判断是否为今天的日期
     * @param dateText 日期字符串
     * @return true/false
     */
    public static boolean isTodayDate(String dateText) {
        // Plain string equality, so dateText must be zero-padded yyyy-MM-dd.
        String today = TimeUtils.getTodayDate();
        return today.equals(dateText);
    }

    /**
     * 如果是10位数字(秒)，则转换为毫秒.
     * @param value 秒值/毫秒值
     * @return 毫秒值
     */
    public static long toMillis(long value) {
        // Only values whose decimal text is exactly 10 characters are scaled, so 1700000000
        // becomes 1700000000000. 13-digit milliseconds, 0 and shorter values pass through
        // unchanged.
        if (String.valueOf(value).length() == 10) {
            value *= 1000;
        }
        return value;
    }

    /**
     * 验证日期格式是否正确
     * @param dateText 日期字符串
     * @param fmt 日期字符串格式
     * @return true / false
     */
    public static boolean isValidDateFormat(String dateText, String fmt) {
        // Parsing alone is lenient, so the parsed date is formatted back and compared with the
        // input. "2024-02-30" parses but formats as "2024-03-01" and is rejected. "2024-2-5"
        // against yyyy-MM-dd is rejected too. Null text fails inside the try and gives false.
        DateFormat format = new SimpleDateFormat(fmt, Locale.getDefault());
        Date date = null;
        try{
            date = format.parse(dateText);
        } catch (Exception e){
            return false;
        }
        return dateText.equals(format.format(date));
    }

    /**
     * 将millis时间戳转换成格式为 M.DD 的字符串.如：10.22  1.15
     * @param millis 时间戳毫秒
     * @return 字符串
     */
    public static String formatMonthDay(long millis) {
        Calendar CD = Calendar.getInstance();
        CD.setTimeInMillis(millis);
        // %02d pads the day with a zero. For example, January 5 gives "1.05".
        return String.format(Locale.CHINA, "%d.%02d", CD.get(Calendar.MONTH) + 1,  CD.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 将millis时间戳转换成格式为 M月 的字符串.如：1月  11月
     * @param millis 时间戳毫秒
     * @return 字符串
     */
    public static String formatMonthChinese(long millis) {
        Calendar CD = Calendar.getInstance();
        CD.setTimeInMillis(millis);
        return String.format(Locale.CHINA, "%d月", CD.get(Calendar.MONTH) + 1);
    }

    /**
     * 将时间戳转换成相对时间显示（今天显示HH:mm，昨天显示“昨天”，其它显示yyyy-MM-dd）
     *
     * @param millis 时间戳
     */
    public static String formatMonthDayRaw(long millis) {
        // The kk formatting is followed by the 24-to-00 rewrite before reparsing with HH. Without
        // the rewrite, a lenient HH parse of 24 would move the time to the next day.
        return formatRelativeDateTime(formatDateTimeNormalized(millis));
    }

    public static String formatRelativeDateTime(String dateTime) {
        String time = "";
        try {
            // Text not matching yyyy-MM-dd HH:mm:ss returns an empty string.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            time = formatRelativeDate(dateformat.parse(dateTime));
        } catch (ParseException e) {
        }
        return time;
    }

    private static String formatRelativeDate(Date sourceTime) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date now = new Date();
        String sourceDay = dayFormat.format(sourceTime);

        // A date on today's calendar day shows HH:mm. A date on the day of now minus 24 hours
        // shows the yesterday string resource. Anything else, including future days, shows
        // yyyy-MM-dd.
        if (dayFormat.format(now).equals(sourceDay)) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            return timeFormat.format(sourceTime);
        }

        long yesterDayTime = now.getTime() - 3600 * 24 * 1000;
        if (dayFormat.format(new Date(yesterDayTime)).equals(sourceDay)) {
            return AppRoot.getApp().getString(R.string.str_yesterday);
        }

        return sourceDay;
    }

    /**
     * 获取相对日期名称.
     * @param date 日期字符串（格式：yyyy-MM-dd）
     * @return 相对名（今天，昨天，前天），如不能判断名称，返回原日期字符串。
     */
    public static String getRelativeDayName(String date) {
        // date is compared with today, now minus 24 hours and now minus 48 hours, each formatted
        // as yyyy-MM-dd. 3600 * 24 * 1000 * 2 is 172800000, which fits in int before it is
        // widened. Unmatched input is returned as given.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date now = new Date();
        String sourceDay = dayFormat.format(now);
        if (sourceDay.equals(date)) {
            return "今天";
        }
        // 距离今天一天的
        long yesterDayTime = now.getTime() - 3600 * 24 * 1000;
        sourceDay = dayFormat.format(new Date(yesterDayTime));
        if (sourceDay.equals(date)) {
            return "昨天";
        }

        // 前天
        long yesterDayTime2 = now.getTime() - 3600 * 24 * 1000 * 2;
        sourceDay = dayFormat.format(new Date(yesterDayTime2));
        if (sourceDay.equals(date)) {
            return "前天";
        }

        return date;
    }

    /**
     * 获取日期是星期几.
     * @param date 日期
     * @return 星期名称
     */
    public static String getWeekdayName(java.util.Date date) {
        String[] days = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes days
        // directly. The clamp below only guards a value under 1.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }

        return days[index];
    }

    /**
     * 计算从指定时间戳到现在已经过去了多少天(不足一天按一天计算)。
     * @param timestamp 指定时间戳/秒值
     * @return 天数
     */
    public static int daysBetweenTimestampAndToday(long timestamp) {
        // formatDate applies toMillis, so a 10-digit seconds value works here as well as
        // milliseconds.
        String dateText = formatDate(timestamp);
        return daysBetweenDateAndToday(dateText);
    }

    /**
     * 计算从指定日期到现在已经过去了多少天(不足一天按一天计算)。
     * @param dateText 日期字符串
     * @return 天数
     */
    public static int daysBetweenDateAndToday(String dateText) {
        return daysBetween(dateText, getTodayDate());
    }

    /**
     * 计算两个日期天数之间的间隔(不足一天按一天计算).
     * @param d1 日期字符串yyyy-mm-dd
     * @param d2 日期字符串yyyy-mm-dd
     * @return 间隔天数
     */
    public static int daysBetween(String d1, String d2) {
        // Both anchors carry the same clock time. For d1 = 2024-01-01 and d2 = 2024-01-03 the
        // result is 172800 / 86400 + 1 = 3, counting both ends. The same date gives 1, and d2 one
        // day before d1 gives 0. The cast applies to tss before the division.
        long tss = getNextDayStart(d2) - getNextDayStart(d1);
        return (int) tss / (24 * 60 * 60) + 1;// 以秒为单位
    }

    /**
     * 获取当前年.
     */
    public static String getCurrentYear() {
        String today = getTodayDate();
        return today.substring(0, 4);
    }

    /**
     * 日期加减计算
     * @param dateText 日期字符串
     * @param addField 加减类型：{Calendar.DATE, -1}
     * @param n 加减量：可正可负
     * @return 加减后的日期字符
     */
    public static String addToDate(String dateText, int addField, int n) {
        // When n is 0, dateText is returned untouched even if malformed. Otherwise parts is read
        // as year, month and day, the month is made 0-based and the field is added. Calendar
        // clamps the day, so "2024-01-31" plus 1 MONTH gives "2024-02-29".
        String ret = dateText;
        if (n != 0) {
            int[] parts = new int[3];
            NumberUtils.parseDateParts(dateText, parts);
            Calendar cal = Calendar.getInstance();
            cal.set(parts[0], parts[1] - 1, parts[2]);
            cal.add(addField, n);
            long ms = cal.getTimeInMillis();
            ret = formatDate(ms);
        }
        return ret;
    }

    /**
     *  在日期上加几天
     * @param dateText 日期字符串(yyyy-MM-dd)
     * @param n 几天
     * @return 新日期
     */
    public static String addDays(String dateText, int n) {
        return addToDate(dateText, Calendar.DATE, n);
    }

    /**
     * 某日期是否在晚于另一个日期.
     * @param dateText1 日期字符串：yyyy-mm-dd
     * @param dateText2 日期字符串：yyyy-mm-dd
     * @return true / false
     */
    public static boolean isAfter(String dateText1, String dateText2) {
        // Plain string comparison, which matches date order only for zero-padded yyyy-MM-dd;
        // "2024-1-5" against "2024-01-10" compares by characters. The same holds for isBefore.
        int ret = dateText1.compareTo(dateText2);
        return ret > 0;
    }

    /**
     * 某日期是否在早于另一个日期.
     * @param dateText1 日期字符串：yyyy-mm-dd
     * @param dateText2 日期字符串：yyyy-mm-dd
     * @return true / false
     */
    public static boolean isBefore(String dateText1, String dateText2) {
        int ret = dateText1.compareTo(dateText2);
        return ret < 0;
    }

    /**
     * 判断月份,0代表相等,小于0,代表d1在d2我前面
     */
    public static int compareMonth(String dateText1, String dateText2) {
        // Compares only the month text and ignores the year. "2023-12-01" against "2024-01-01" is
        // positive, because "12" sorts after "01".
        int ret = (dateText1.split("-")[1]).compareTo(dateText2.split("-")[1]);
        return ret;
    }

    /**
     * 获取日期关系：0-今天，1-昨天(&前天)，2-过期，3-将来。
     * @param dateText 日期字符串（yyyy-MM-dd）
     * @return 0-今天，1-昨天(&前天)，2-过期，3-将来。
     */
    public static int getDateRelation(String dateText) {
        // ret starts at 1. Today gives 0, and a date strictly before the day before yesterday
        // gives 2. For later dates daysBetween decides: tomorrow gives 0, which is at most 1, so
        // the result is 3. Yesterday gives 2 and the day before yesterday gives 3, so both keep 1.
        int ret = 1;
        String yesterdayDate = addToDate(getTodayDate(), Calendar.DATE, -2);// 前天
        if (TimeUtils.isTodayDate(dateText)) {
            ret = 0;
        } else if (TimeUtils.isBefore(dateText, yesterdayDate)) {
            ret = 2;
        } else if (TimeUtils.daysBetweenDateAndToday(dateText) <= 1) {
            ret = 3;
        }
        return ret;
    }

    /**
     * 明天的日期.
     * @return yyyy-MM-dd
     */
    public static String getTomorrowDate() {
        return addDays(getTodayDate(), 1);
    }

    /**
     * 距今N年前的1月1日
     * @param n 几年前
     */
    public static Date getFirstDayOfYearsAgo(int n) {
        // Only year, month and day are set, so the result keeps the current time of day rather
        // than midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - n);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new Date(c.getTimeInMillis());
    }

    /**
     * 特殊列表显示
     */
    public static String formatSpecialListTime(String baseTime) {
        SimpleDateFormat dateformat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String showValue = "";
        try {
            Date cour = dateformat.parse(baseTime);
            long courDate = cour.getTime();

            // 获取当前的时间
            Calendar cal = Calendar.getInstance();
            long serverDate = cal.getTimeInMillis();

            long time = serverDate - courDate; // 时间差
            LogUtils.debug("getSpecialListTime", "time = " + time);
            // The difference in milliseconds is bucketed. A future time gives an empty string, and
            // under 3600000 gives the just-now text. Under 24 hours gives whole hours, for example
            // 7300000 gives 2. Under 432000000 (5 days) gives whole days, and anything older gives
            // yyyy-MM-dd. Unparsable baseTime returns an empty string.
            if (time < 0) { // 如果选择未来时间
                showValue = "";
            } else if (time >= 0 && time < 3600000) {// 一小时内
                showValue = "刚刚";
            } else if (time >= 3600000 && time < 86400000) {// 24小时内
                int hour = (int) (time / 3600000);
                showValue = hour + "小时前";
            } else if (time >= 86400000 && time < 432000000) { //24小时--5天内
                int day = (int) (time / 86400000);
                showValue = day + "天前";
            } else {
                showValue = dateformat2.format(courDate); // 格式化时间显示
            }
        } catch (ParseException e) {
        }
        return showValue;
    }

    /**
     * 日期(包含时间)转换为中文字符串  2001年08月02日
     */
    public static String formatChineseDate(String dateStr) {
        String ret = "";
        try {
            // Expects yyyy-MM-dd kk:mm:ss. A mismatch makes parseDateTime return 0, so the epoch's
            // date is returned rather than the empty default. formatIsoDate below behaves the same
            // way.
            long millis = parseDateTime(dateStr);
            ret = formatTime(millis, "yyyy年MM月dd日");
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * 日期(包含时间)转换为标准日期字符串  2001-08-02
     */
    public static String formatIsoDate(String dateStr) {
        String ret = "";
        try {
            long millis = parseDateTime(dateStr);
            ret = formatTime(millis, "yyyy-MM-dd");
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * 时间戳字符串(秒或毫秒)转换为中文字符串  2001年08月02日
     */
    public static String formatChineseDateFromMillis(String dateStr) {
        String ret = "";
        try {
            // Long.valueOf throws on null or non-numeric text, which leaves the empty string. A
            // 10-digit value is read as seconds.
            long ts = toMillis(Long.valueOf(dateStr));
            ret = formatTime(ts, "yyyy年MM月dd日");
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * 根据时间戳 获取是观察的第几周 第几天
     */
    public static String formatWeekRange(String data, long beginTime, Context context) {
        long differ, week, dayDiffer, day;
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            // data is parsed as yyyy/MM/dd into seconds, plus 1000, and beginTime must be in
            // seconds. Week and day are 1-based: a date 8 days after beginTime gives differ =
            // 691200 + 1000 = 692200. That is week 692200 / 604800 + 1 = 2 and day 87400 / 86400 +
            // 1 = 2. Unparsable data makes selectDate 1000.
            long selectDate = TimeUtils.toSeconds(TimeUtils.parseDateWithFormat(data, "yyyy/MM/dd")) + 1000;
            LogUtils.debug(TAG, "selectDate = " + selectDate);
            LogUtils.debug(TAG, "beginTime = " + beginTime);
            differ = selectDate - beginTime;
            LogUtils.debug(TAG, "differ = " + differ);
            week = (differ / (60 * 60 * 24 * 7)) + 1;
            LogUtils.debug(TAG, "week = " + week);
            dayDiffer = differ % (60 * 60 * 24 * 7);
            LogUtils.debug(TAG, "dayDiffer = " + dayDiffer);
            day = (dayDiffer / (60 * 60 * 24)) + 1;
            LogUtils.debug(TAG, "day = " + day);
            result = context.getString(R.string.hospital_between_week, week, day);
        }
        return result;
    }

    /** 当前时间戳 (毫秒) */
    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    /** 各餐比例都不为负且合计 100 */
    public static boolean isValidPercentage(List<Integer> percentages) {
        // A null or empty list fails, and so does any null or negative entry. [30, 40, 30] passes,
        // while [50, 60, -10] fails on the negative entry even though it sums to 100.
        if (percentages == null || percentages.isEmpty()) {
            return false;
        }
        int sum = 0;
        for (Integer p : percentages) {
            if (p == null || p < 0) {
                return false;
            }
            sum += p;
        }
        return sum == 100;
    }

    /** 按类型分组 (键为 NumberUtils.getTypeKey) */
    public static Map<String, List<Record>> groupByType(List<Record> records) {
        // A null list gives an empty map. Within each key, records keep their input order.
        Map<String, List<Record>> map = new HashMap<String, List<Record>>();
        if (records == null) {
            return map;
        }
        for (Record record : records) {
            String key = NumberUtils.getTypeKey(record.getType());
            List<Record> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Record>();
                map.put(key, list);
            }
            list.add(record);
        }
        return map;
    }

    /** NumberUtils.formatHabitMap 写出的 JSON -> 习惯 id 与值 */
    public static Map<Integer, Integer> parseHabitMap(String json) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        // Keys go through Integer.valueOf, so a non-numeric key throws NumberFormatException.
        // optInt gives 0 for a value that is not a number. A null result from parseJsonObject
        // gives an empty map.
        JSONObject o = JsonUtils.parseJsonObject(json);
        if (o != null) {
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(Integer.valueOf(key), o.optInt(key));
            }
        }
        return map;
    }

    /** 习惯 id 列表 -> 值都为 0 的习惯表 */
    public static Map<Integer, Integer> toHabitMap(List<Integer> habits) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        if (habits != null) {
            for (Integer habit : habits) {
                // Duplicate ids collapse into one key.
                map.put(habit, 0);
            }
        }
        return map;
    }

    /** 评论时间 (时间戳) 显示为相对时间 */
    public static String formatCommentTime(long millis) {
        return formatMonthDayRaw(millis);
    }

    public static String formatDateTime(String dateTime) {
        return formatRelativeDateTime(dateTime);
    }

    /** 时间戳 -> yyyy-MM-dd */
    public static String parseDate(long millis) {
        // These timestamp overloads format rather than parse, and they reuse the formatters above.
        return formatDate(millis);
    }

    /** 时间戳 -> yyyy-MM-dd kk:mm:ss */
    public static String parseDateTime(long millis) {
        return formatDateTimeNormalized(millis);
    }

    /** 时间戳按 fmt 格式化 */
    public static String parseDateWithFormat(long millis, String fmt) {
        // toMillis lets a 10-digit seconds value through as well.
        return formatTime(toMillis(millis), fmt);
    }

    /** 时间戳 -> yyyy-MM-dd */
    public static String formatTimestampString(long millis) {
        return formatDate(millis);
    }

    /** 时间戳(秒或毫秒)距今的相对时间文字：刚刚、N小时前、N天前，更早的显示日期 */
    public static String daysBetweenDateAndToday(long timestamp) {
        // Unlike the String overload, which returns a day count, this returns relative text. The
        // timestamp, in seconds or milliseconds, is formatted with the normalized pattern and
        // bucketed by formatSpecialListTime.
        return formatSpecialListTime(formatDateTimeNormalized(timestamp));
    }
}
