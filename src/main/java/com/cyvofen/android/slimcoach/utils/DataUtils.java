/*
 * Static helpers that round numbers to one decimal, draw random values, and convert between
 * arrays, lists and joined strings. The rounding helpers build a DecimalFormat with Locale.US
 * symbols, and most of the float-returning ones format to text and then parse it back with
 * Float.valueOf. The list builders pair with the string converters: createIntList or
 * createFloatList produce the values, and formateTimeToStr, changeDecimalList or
 * changeToStringArray turn them into display text.
 */
package com.cyvofen.android.slimcoach.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.syviza.log.SlimLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DataUtils {

    public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    /**
     * #0.0 keeps at least one integer digit and exactly one fraction digit, so 3.14 formats as
     * "3.1" and 0.07 as "0.1".
     */
    public static final String FORMAT_DECIMAL_ONE = "#0.0";
    public static final String FORMAT_WEIGHT = "#0.0";

    private static final String TAG = "DataUtils";

    /**
     * nextInt(max) returns 0 to max - 1, so max must be positive or nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandomInt(int max) {
        Random dom = new Random();
        return dom.nextInt(max);
    }

    /**
     * The value is drawn from the span max - min + 1, then shifted by min. With min 3 and max
     * 5, nextInt(3) gives 0–2, and +3 gives 3–5. max must not be less than min or nextInt
     * throws.
     */
    public static int getRandomInt(int min, int max) {
        Random random = new Random();
        int rd = random.nextInt(max - min + 1) + min;
        return rd;
    }

    /**
     * Rounds by formatting to one-decimal text and parsing it back, so 2.46f becomes 2.5f, stored
     * as the float nearest that value.
     */
    public static float formateFloat(float value) {
        String decimalStr = DataUtils.formateDecimal(value, FORMAT_DECIMAL_ONE);
        return Float.valueOf(decimalStr);
    }

    /**
     * Floors toward negative infinity, so -1.5 gives -2, while a plain int cast would give -1.
     */
    public static int getFloor(double value) {
        return (int) Math.floor(value);
    }

    public static float formateDouble(double value) {
        return formateDecimal(value, FORMAT_DECIMAL_ONE);
    }

    /**
     * Locale.US symbols keep the decimal separator a dot, which Float.valueOf needs to parse the
     * formatted text back.
     */
    public static float formateDecimal(double value, String formate) {
        DecimalFormat df = new DecimalFormat(formate, new DecimalFormatSymbols(Locale.US));
        String decimalStr = df.format(value);
        return Float.valueOf(decimalStr);
    }

    public static String getDecimalStr(float value) {
        return DataUtils.formateDecimal(value, FORMAT_DECIMAL_ONE);
    }

    public static String getDecimalStr(String value) {
        return DataUtils.formateDecimalStr(value, FORMAT_DECIMAL_ONE);
    }

    public static String formateDecimalOne(String decimalValue) {
        return formateDecimalStr(decimalValue, FORMAT_DECIMAL_ONE);
    }

    public static float formateDecimalOneValue(String decimalValue) {
        String value = formateDecimalStr(decimalValue, FORMAT_DECIMAL_ONE);
        return !TextUtils.isEmpty(value) ? Float.valueOf(value) : 0;
    }

    public static String formateDecimalOne(float decimalValue) {
        return formateDecimal(decimalValue, FORMAT_DECIMAL_ONE);
    }

    public static String formateDecimalValue(String decimalValue, String formate) {
        return formateDecimalStr(decimalValue, formate);
    }

    /**
     * Returns the formatted text itself, whereas the double overload above returns it parsed back
     * as a float.
     */
    public static String formateDecimal(float value, String formate) {
        DecimalFormat df = new DecimalFormat(formate, new DecimalFormatSymbols(Locale.US));
        return df.format(value);
    }

    /**
     * The input is parsed before formatting, so text that is not a number throws
     * NumberFormatException and null throws NullPointerException.
     */
    public static String formateDecimalStr(String value, String formate) {
        float dec = Float.valueOf(value);
        return formateDecimal(dec, formate);
    }

    /**
     * Like formateDecimalStr, but parses the formatted text back into a float.
     */
    public static float formateDecimal(String decimalValue, String formate) {
        DecimalFormat df = new DecimalFormat(formate, new DecimalFormatSymbols(Locale.US));
        float dec = Float.valueOf(decimalValue);
        return Float.valueOf(df.format(dec));
    }

    /**
     * Subtracts as floats, then rounds to one decimal: "65.3" minus "63.8" gives about 1.5000038,
     * returned as "1.5".
     */
    public static String caculateDiff(String minuend, String subtrahend) {
        float ff = Float.valueOf(minuend) - Float.valueOf(subtrahend);
        return String.valueOf(getDecimalFloat(ff));
    }

    public static float getDecimalFloat(String decimal) {
        return formateDecimal(decimal, FORMAT_WEIGHT);
    }

    public static float getDecimalFloat(float decimal) {
        return formateFloat(decimal);
    }

    /**
     * Unlike the rounding helpers, these formats use the default locale's symbols.
     */
    public static DecimalFormat getDecimalFormat(String format) {
        return new DecimalFormat(format);
    }

    public static DecimalFormat getDecimalFormat() {
        return new DecimalFormat(FORMAT_WEIGHT);
    }

    /**
     * nextFloat is in [0, 1), so the result lies in [0, max), or in (max, 0] when max is negative.
     */
    public static float getRandomFloat(float max) {
        Random dom = new Random();
        return dom.nextFloat() * max;
    }

    /**
     * Compares with equals and returns the first match. A null value or list, or no match at all,
     * also gives 0, the same as a match at index 0.
     */
    public static <T> int getIndexOfList(T value, List<T> list) {
        if (null == value || null == list) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A null array yields null; otherwise each element is boxed into a new list.
     */
    public static List<Float> getListForFloat(float[] array) {
        if (null == array) {
            return null;
        }
        List<Float> list = new ArrayList<Float>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    public static List<Integer> getListForInt(int[] array) {
        if (null == array) {
            return null;
        }
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * Steps from min up to and including max: (10, 30, 5) gives 10, 15, 20, 25, 30. interval must
     * be positive for the loop to end. An exception while adding makes the method return null.
     */
    public static List<Integer> createIntList(int min, int max, int interval) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = min; i <= max; i += interval) {
            try {
                list.add(i);
            } catch (Exception e) {
                SlimLog.e(TAG, "createIntArray  Exception : " + e);
                list = null;
                break;
            }
        }
        return list;
    }

    public static List<Float> createFloatList(float min, float max, float interval) {
        return createFloatList(min, max, interval, FORMAT_DECIMAL_ONE);
    }

    /**
     * Each step is rounded with the pattern and written back into i before the interval is added,
     * so float error does not build up from step to step. (0, 0.3, 0.1) yields 0.0, 0.1, 0.2, 0.3,
     * and !(i > max) keeps max itself. An exception makes the method return null.
     */
    public static List<Float> createFloatList(float min, float max, float interval, String formate) {
        List<Float> list = new ArrayList<Float>();
        for (float i = min; !(i > max); i += interval) {
            try {
                DecimalFormat df = new DecimalFormat(formate, new DecimalFormatSymbols(Locale.US));
                i = Float.valueOf(df.format(i));
                list.add(i);
            } catch (Exception e) {
                Log.e(TAG, "createFloatArray  Exception : " + e);
                list = null;
                break;
            }
        }
        return list;
    }

    /**
     * Values below 10 get a leading zero, so 5 gives "05" and 12 gives "12".
     */
    public static List<String> formateTimeToStr(List<Integer> timeList) {
        if (null == timeList) {
            Log.e(TAG, "formateTime: list is null....");
            return null;
        }
        List<String> listStr = new ArrayList<String>();
        for (int i = 0; i < timeList.size(); i++) {
            int time = timeList.get(i);
            String formate;
            if (time < 10) {
                formate = "0" + String.valueOf(time);
            } else {
                formate = String.valueOf(time);
            }
            listStr.add(formate);
        }
        return listStr;
    }

    /**
     * Values in [0, 1) lose their leading zero by cutting at the dot: 0.5f becomes ".5", while
     * 1.5f stays "1.5" and -0.5f stays "-0.5".
     */
    public static List<String> changeDecimalList(List<Float> list) {
        if (null == list) {
            Log.e(TAG, "formateTime: list is null....");
            return null;
        }
        List<String> listStr = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            float item = list.get(i);
            String formate = String.valueOf(item);
            if (item < 1 && item >= 0) {
                int start = formate.indexOf(".");
                formate = formate.substring(start);

            }

            listStr.add(formate);
        }
        return listStr;
    }

    /**
     * Each element is concatenated with suffix, so [60, 70] with "kg" gives "60kg", "70kg", and a
     * null element becomes "null" plus suffix.
     */
    public static <T> List<String> changeToStringArray(List<T> list, String suffix) {
        if (null == list) {
            SlimLog.e(TAG, "changeToStringArray: list is null....");
            return null;
        }

        List<String> listStr = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            listStr.add(list.get(i) + suffix);
        }
        return listStr;
    }

    /**
     * Each call builds a new array, so callers may change it without affecting later calls.
     */
    public static float[] getDecimalsArray() {
        return new float[]{0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f};
    }

    public static int[] getIntegerArray() {
        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    }

    public static int[] getMonthArray() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    }

    public static List<String> stringsToList(String[] items) {
        if (null == items) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (String it : items) {
            list.add(it);
        }
        return list;
    }

    /**
     * split drops trailing empty strings but keeps leading ones. When s starts or ends with the
     * separator, the result is a same-length copy with trimmed elements and nulls in place of
     * empty ones: ",a, b" split on "," gives [null, "a", "b"]. Otherwise the raw split is returned
     * untrimmed. regExpression is a regex for split but literal text for startsWith and endsWith.
     */
    public static String[] parseStringToArray(String s, String regExpression) {
        if (null == s) {
            return null;
        }
        String[] array = s.split(regExpression);
        if (s.startsWith(regExpression) || s.endsWith(regExpression)) {
            String[] array_ = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                String string = array[i];
                if (!TextUtils.isEmpty(string)) {
                    string = string.trim();
                    array_[i] = string;
                }
            }
            return array_;
        }
        return array;
    }

    /**
     * The separator goes only between elements and defaults to " , " when null or empty: ["a",
     * "b"] gives "a , b", and an empty array gives "".
     */
    public static String parseStringArrayToString(String[] array, String regExpression) {
        if (null == array) {
            return null;
        }
        if (TextUtils.isEmpty(regExpression)) {
            regExpression = " , ";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            String element = array[i];
            if (i >= array.length - 1) {
                sb.append(element);
            } else {
                sb.append(element + regExpression);
            }
        }
        return sb.toString();
    }

    /**
     * Same joining as for strings, with each int converted by String.valueOf first.
     */
    public static String parseIntArrayToString(int[] array, String regExpression) {
        if (null == array) {
            return null;
        }
        if (TextUtils.isEmpty(regExpression)) {
            regExpression = " , ";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            String element = String.valueOf(array[i]);
            if (i >= array.length - 1) {
                sb.append(element);
            } else {
                sb.append(element + regExpression);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the floored integer part and the first decimal digit rounded: 72.46f gives [72, 5],
     * since 4.6 rounds to 5. A fraction of 0.95 or more gives 10, so 72.96f gives [72, 10].
     * Negative input floors downward: -1.2f gives [-2, 8].
     */
    public static int[] separateDecimal(float decimal) {
        int integer = (int) Math.floor(decimal);
        int dec = (int) Math.round((decimal - Math.floor(decimal)) * 10);
        int[] arr = new int[]{integer, dec};
        return arr;
    }

    /**
     * Counts only the entries whose value is true; keys stored with false are skipped.
     */
    public static int getCheckedTrueCount(SparseBooleanArray array) {
        if (null == array) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < array.size(); i++) {
            if (array.valueAt(i)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Joins the keys of true entries. The separator is left out only after the last stored entry,
     * so {1:true, 2:false} with "," gives "1,"; trim removes only surrounding whitespace.
     */
    public static String formatTrueKey(SparseBooleanArray array, String spitChar) {
        if (null == array) {
            return "";
        }
        StringBuffer sp = new StringBuffer();
        for (int i = 0; i < array.size(); i++) {
            if (array.valueAt(i)) {
                if (i >= array.size() - 1) {
                    sp.append(array.keyAt(i));
                } else {
                    sp.append(array.keyAt(i) + spitChar);
                }
            }
        }
        return sp.toString().trim();
    }

    /**
     * Lists every entry, true or false, as key:value, for example {3:true, 5:false}; a null array
     * throws NullPointerException.
     */
    public static String toString(SparseBooleanArray array) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < array.size(); i++) {
            sb.append(array.keyAt(i) + ":" + array.valueAt(i));
            if (i < array.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
