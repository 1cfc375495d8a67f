/*
 * Small date helpers: a whole-year difference, a date shifted back by a number of years, and a
 * fixed-pattern timestamp string.
 */
package sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//时间工具 - 根据年差值、自定义格式等自定义转换
public class DateUtils {
    // 计算年岁值 - 简单运算
    public static int yearsSince(Date date) {
        Date now = new Date();
        // Only calendar years are compared, ignoring month and day, so a date late in the previous
        // year already gives 1.
        int years = now.getYear() - date.getYear();
        return years;
    }
    // 减去几年 - Calendar算法
    public static Date yearsAgoDate(int years) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - years);
        return c.getTime();
    }
    // 时间自定义格式转换 - yyyy-MM-dd HH:mm:ss
    public static String formatDateTime(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String dateStr = simpleDateFormat.format(date);
        return dateStr;
    }
}
