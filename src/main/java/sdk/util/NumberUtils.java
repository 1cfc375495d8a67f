/*
 * Turns a weight in kilograms into display text in the unit chosen by a code: 1 kg, 2 lb, 4 jin, 8
 * stone and pounds, anything else kg with an error log. Conversions round half-up through
 * BigDecimal, and the stone form is derived from the pound value.
 */
package sdk.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import logging.Logger;

//小数点格式化处理 - 单位转换方式等
public class NumberUtils {
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0");
    private static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");

    private static String formatOneDecimal(double value) {
        return ONE_DECIMAL_FORMAT.format(value);
    }
    // 获取带单位的数值字符串
    public static String formatWithUnit(double value, int unit) {
        String result;
        switch (unit) {
            case 1:
                result = formatTwoDecimal(value) + "kg";
                break;
            case 2:
                result = toPounds(value) + "lb";
                break;
            case 4:
                result = toCatty(value) + "斤";
                break;
            case 8:
                result = toStonePounds(value);
                break;
            default:
                result = formatTwoDecimal(value) + "kg";
                Logger.error("QNNumberUtils", "getValueStrWithUnit--unit:" + unit);
                break;
        }
        return result;
    }

    // 四舍五入
    private static double roundTo(double value, int digits) {
        double result = 0.0;
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
            // String.valueOf feeds the decimal text to BigDecimal, so 1.005 rounds to 1.01 as
            // written; NaN or infinite input throws NumberFormatException and yields 0.0.
            result = bigDecimal.setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
        }
        return result;
    }

    private static String formatTwoDecimal(double value) {
        return TWO_DECIMAL_FORMAT.format(value);
    }

    //保留一个小数点
    private static double roundToOneDecimal(double value) {
        return roundTo(value, 1);
    }

    //保留两个小数点
    private static double roundToTwoDecimal(double value) {
        return roundTo(value, 2);
    }

    private static double toCatty(double kg) {
        double jin;
        // Example: 70.27 kg doubles to 140.54 and then rounds to 140.5 jin.
        jin = roundToTwoDecimal(kg * 2);
        jin = roundToOneDecimal(jin);
        return jin;
    }

    // 磅
    private static double toPounds(double kg) {
        // 公斤化磅数：先按0.2lb精度取整，再保留一位小数
        double lb;
        // Example: 70 kg gives 7000.0; times 11023 plus 50000 is 77211000; divided by 100000 and
        // truncated is 772; shifted left once is 1544; over 10 is 154.4 lb. The shift makes every
        // result an even number of tenths.
        lb = roundToOneDecimal((((int) ((roundToTwoDecimal(100.0 * kg) * 11023.0 + 50000.0) / 100000.0)) << 1) / 10f);
        return lb;
    }
    // 分配lb/st - 单位磅
    private static String toStonePounds(double kg) {
        // 先将公斤全化为磅数(lb),再化为st
        double lbNumber = toPounds(kg);
        String st;
        if (lbNumber < 14) {
            st = formatOneDecimal(lbNumber) + "lb";
        } else if (lbNumber % 14 == 0) {
            st = (int) (lbNumber / 14) + "st";
        } else {
            // Example: 154.4 lb is 11 whole stone with 0.4 lb left, giving 11st0.4lb; an exact
            // multiple of 14 prints stones only.
            st = (int) (lbNumber / 14) + "st" + roundToOneDecimal(lbNumber % 14) + "lb";
        }
        return st;
    }
}
