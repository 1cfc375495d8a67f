package com.cyvofen.android.slimcoach.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPref;

public class NumberUtils {
    public static final String TAG = NumberUtils.class.getSimpleName();
    /**
     * Both fields are read from AppRoot when the class loads, so this class must not be used
     * before AppRoot has a context.
     */
    public static final Context context = AppRoot.getContext();
    public static final Resources resources = AppRoot.getContext().getResources();
    public static final String BOM_PREFIX = "ZERO WIDTH NO-BREAK SPACE";
    public static final int DEFAULT_LIMIT = 10;
    public static final String DEFAULT_IMAGE_URI = "drawable://2130838276";
    /**
     * This value marks a cover picture as shown, and it is also the unit written for custom foods.
     */
    private static final int DEFAULT_FLAG = 1;
    public static String cachedText;
    public static String cachedValue;

    private NumberUtils() {
    }

    /**
     * Decodes a byte array response into a string.
     * <p/>
     * If the decoded text starts with {@link #BOM_PREFIX}, the first character is removed.
     *
     * @param respBody    either the raw {@code byte[]} response.
     * @param charsetName the encoding name, like {@code UTF-8}.
     * @return the response in characters, or {@code null} if a non-recoverable encoding error happens.
     */
    public static String decodeResponse(byte[] respBody, String charsetName) {
        String responseString = null;
        try {
            // A null body returns null. An unsupported charset is logged and reported, and null is
            // returned.
            String stringBody = (respBody == null) ? null : new String(respBody, charsetName);
            responseString = stringBody;
            if (responseString != null && responseString.startsWith(BOM_PREFIX)) {
                responseString = responseString.substring(1);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.logAndReport(AppRoot.getContext(), TAG, "Encoding response into string failed", e);
        }

        return responseString;
    }

    /**
     * 检查字符串是否为浮点数格式.
     */
    public static boolean isFloatText(String text) {
        // Accepts an optional sign, then digits with an optional fraction, or a fraction alone:
        // "12", "-12.5" and ".5" match, while "12.", "-" and "1e3" do not.
        return !TextUtils.isEmpty(text) && text.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
    }

    /**
     * 判断是否是半角字符
     *
     * @param c 字符
     * @return boolean
     */
    public static boolean isSingleByteChar(char c) {
        // Integer division gives 0 only for code units 0 to 254, so those count as single-byte.
        // For example, 'a' (97) gives 0, and '中' (20013) gives 78, which counts as wide.
        return c / 255 == 0;
    }

    /**
     * 检查指定字符串是否为纯数字.
     *
     * @param string 要检查的字符串
     * @return 有非数字字符就返回false
     */
    public static boolean isDigits(String string) {
        // Needs at least one digit, so "" is false. A null string throws.
        return string.matches("^([0-9]+)$");
    }

    /**
     * 检查输入字符串是否是手机号.<br>
     * 正则：/1[0-9]{10}/.
     *
     * @param text 字符串
     * @return boolean
     */
    public static boolean isPhoneNumber(String text) {
        // matches() needs the whole string, so only exactly 11 digits starting with 1 pass. The
        // length test only rejects short input early.
        return !TextUtils.isEmpty(text) && text.length() >= 8 ? Pattern.compile("1[0-9]{10}").matcher(text).matches() : false;
    }

    /**
     * 检查输入字符串是否是身份证号.<br>
     * <p/>
     * 为18位
     *
     * @param text 字符串
     * @return boolean
     */
    public static boolean isIdCardNumber(String text) {
        // Exactly 17 digits, then a digit, 'X' or 'x'.
        return !TextUtils.isEmpty(text) && text.length() >= 18 ? Pattern.compile("^\\d{17}[0-9Xx]$").matcher(text).matches() : false;
    }

    /**
     * 检查输入字符串是否有效时间格式<br>
     * <p/>
     * HH:mm:ss.
     *
     * @param text 字符串
     * @return boolean
     */
    public static boolean isTimeText(String text) {
        // Hours are limited to 00 to 23, minutes and seconds to 00 to 59, and the whole string must match.
        return !TextUtils.isEmpty(text) && text.length() >= 8 ? Pattern.compile("([01][0-9]|2[0-3])[\\:][0-5]{1}[0-9]{1}[\\:][0-5]{1}[0-9]{1}").matcher(text).matches() : false;
    }

    /**
     * 验证输入字符串是否为有效的email地址
     *
     * @param object 要验证的参数
     * @return boolean
     */
    public static boolean isEmail(String object) {
        return TextUtils.isEmpty(object) ? false : Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(object).matches();
    }

    /**
     * 用户名是否符合规范
     *
     * @param userName 用户名
     * @return boolean
     */
    public static boolean isValidAccount(String userName) {
        // userName must not be null, because the third test calls a method on it.
        return NumberUtils.isPhoneNumber(userName) || NumberUtils.isEmail(userName) || userName.contains("_xk");
    }

    /**
     * 验证{@code password}输入是否长度为6~16位.
     *
     * @param password 密码
     * @return boolean
     */
    public static boolean isValidPasswordLength(String password) {
        // The bounds are inclusive and counted in UTF-16 chars.
        return password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 获得字符宽度
     *
     * @param c 字符
     * @return int
     */
    public static int charWidth(char c) {
        return isSingleByteChar(c) ? 1 : 2;
    }

    /**
     * 测量字符串国标编码的字符总长度(全角字符计2,半角字符计1).
     *
     * @param text 文本
     * @return int
     */
    public static int getStringWidth(String text) {
        char[] chars = text.toCharArray();
        int width = 0;

        for (char c : chars) {
            // Full-width chars count 2 and others 1, so "a中" measures 3.
            width += charWidth(c);
        }

        return width;
    }

    /**
     * 全角字符变半角字符
     * <p/>
     * 从65281~65374以及12288对应可见的ASCII码表中的第33~126以及32号(可见字符).
     *
     * @param text 文本
     * @return String
     */
    public static String toHalfWidth(String text) {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
                // Every code unit from U+FF01 to U+FF5E moves down by 65248 onto U+0021 to U+007E;
                // for example, the full-width '！' (65281) becomes 33, which is '!'. U+FF00 and
                // U+FF5F lie outside the exclusive bounds and are kept.
                chars[i] = (char) (chars[i] - 65248);
            }
        }

        return new String(chars);
    }

    /**
     * 去除特殊符号(保留字母、数字、中文和空白字符).
     *
     * @param text 文本
     * @return String
     * @throws PatternSyntaxException 正则表达式语法异常
     */
    public static String removeSpecialChars(String text) throws PatternSyntaxException {
        // Keeps ASCII letters, digits, CJK characters U+4E00 to U+9FA5, and whitespace.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5\\s]");
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll("");
    }

    /**
     * 根据给定的分隔符分割字符串, 并返回字符串集合.
     *
     * @param input String
     * @param sep   String
     * @return List<String>
     */
    public static List<String> splitToList(String input, String sep) {
        if ((!TextUtils.isEmpty(input)) && (!TextUtils.isEmpty(sep))) {
            // sep is a regex, and String.split drops trailing empty strings. Empty input or an
            // empty separator returns null, not an empty list.
            String[] params = input.split(sep);
            List<String> paramList = new ArrayList<String>();
            paramList.addAll(Arrays.asList(params));

            return paramList;
        } else {
            return null;
        }
    }

    /**
     * 将字符串集合根据给定的分隔符进行组合, 并返回以分隔符分开的字符串.
     *
     * @param list String集合
     * @param sep  String
     * @return String
     */
    public static String joinList(List<String> list, String sep) {
        if (list.isEmpty() || TextUtils.isEmpty(sep)) {
            // An empty list or separator returns this literal marker, not "". A null list throws.
            return "string_default";
        }

        StringBuilder builder = new StringBuilder();
        int length = list.size();

        for (int i = 0; i < length; ++i) {
            // 第一个Item前不添加分隔符
            if (i > 0) {
                builder.append(sep);
            }

            builder.append(list.get(i));
        }

        return builder.toString();
    }

    /**
     * 使用指定字符分隔符连接 {@code appendValue}到字符串 {@code text}.
     * 若 {@code text} 为 {@code null}, 则返回 {@code appendValue}.
     *
     * @param text        字符串
     * @param appendValue 要添加的值
     * @param separator   分隔符
     * @return String
     */
    public static String joinWithSeparator(String text, String appendValue, String separator) {
        // A null separator means ",", and a null text returns appendValue unchanged; for example,
        // ("a", "b", null) gives "a,b".
        if (separator == null) {
            if (text != null) {
                separator = ",";
                appendValue = text + separator + appendValue;
            }
        } else {
            if (text != null) {
                appendValue = text + separator + appendValue;
            }
        }

        return appendValue;
    }

    /**
     * 将index使用指定字符连接到字符串后面
     *
     * @param text      字符串
     * @param index     序号
     * @param separator 分隔符
     * @return String
     */
    public static String joinWithIndex(String text, int index, String separator) {
        // Same rules as joinWithSeparator; for example, ("1,2", 3, null) gives "1,2,3", and (null,
        // 3, "|") gives "3".
        if (separator == null) {
            if (text == null) {
                text = "" + index;
            } else {
                separator = ",";
                text = text + separator + "" + index;
            }
        } else {
            if (text == null) {
                text = "" + index;
            } else {
                text = text + separator + "" + index;
            }
        }

        return text;
    }

    /**
     * Returns an array of boolean values in {@code true} or {@code false}.
     *
     * @param indexesText    字符串
     * @param maxIndex       最大索引
     * @param indexSeparator 索引分隔
     * @return boolean[]
     */
    public static boolean[] parseBooleanFlags(String indexesText, int maxIndex, String indexSeparator) {
        String[] indexs = null;
        boolean[] isOptions = null;

        // A null separator falls back to ",", and both branches then work the same way. The
        // separator is used as a regex.
        if (indexSeparator == null) {
            indexs = indexesText.split(",");
            isOptions = new boolean[maxIndex + 1];

            // Tokens must equal the plain decimal form of an index, so "02", " 2" and values above
            // maxIndex are ignored. For example, "0,2,5" with maxIndex 3 gives [true, false, true,
            // false].
            for (int i = 0; i < indexs.length; ++i) {
                for (int j = 0; j <= maxIndex; ++j) {
                    if (indexs[i].equals("" + j)) {
                        isOptions[j] = true;
                        break;
                    }
                }
            }
        } else {
            indexs = indexesText.split(indexSeparator);
            isOptions = new boolean[maxIndex + 1];

            for (int i = 0; i < indexs.length; ++i) {
                for (int j = 0; j <= maxIndex; ++j) {
                    if (indexs[i].equals("" + j)) {
                        isOptions[j] = true;
                        break;
                    }
                }
            }
        }

        return isOptions;
    }

    /**
     * Returns a non-null list of selected integer indexes by parsing {@code indexesText}.
     *
     * @param indexesText    字符串
     * @param maxIndex       最大索引
     * @param indexSeparator 索引分隔
     * @return ArrayList<Integer>，返回非空列表
     */
    public static ArrayList<Integer> parseIndexList(String indexesText, int maxIndex, String indexSeparator) {
        boolean[] isSelected = parseBooleanFlags(indexesText, maxIndex, indexSeparator);
        return toIndexList(isSelected);
    }

    /**
     * Converts boolean array to ArrayList&lt;Integer&gt;, returns a non-null list.
     *
     * @param options boolean array.
     * @return a non-null ArrayList<Integer>.
     */
    public static ArrayList<Integer> toIndexList(boolean[] options) {
        ArrayList<Integer> indexList = new ArrayList<>();

        // For example, [true, false, true] gives [0, 2], and an all-false array gives an empty
        // list.
        for (int i = 0; i < options.length; ++i) {
            if (options[i])
                indexList.add(i);
        }

        return indexList;
    }

    /**
     * <p>
     * 合理膳食推荐文字.
     * </p>
     *
     * @param energyRecommend 热量推荐值(Kcal)
     * @param totalValue      总摄入量
     * @param totalEnergy     总热量(Kcal)
     * @return String
     */
    public static String getDietRecommendText(int energyRecommend, int totalValue, int totalEnergy) {
        int energyPercent = FormulaUtils.percentOf(energyRecommend, (float) totalValue);
        // Integer division; totalEnergy must be non-zero or an ArithmeticException is thrown.
        int effectPercent = energyPercent * 100 / totalEnergy;

        return resources.getString(R.string.recommend_details_diet, energyPercent, effectPercent);
    }

    /**
     * <p>
     * 减脂建议推荐文字.
     * </p>
     *
     * @param fatGramsRecommend 脂肪克数推荐值(g)
     * @param totalValue        总摄入量
     * @param totalFat          总脂肪量
     * @return String
     */
    public static String getSportRecommendText(int fatGramsRecommend, int totalValue, int totalFat) {
        int fatPercent = FormulaUtils.percentOf(fatGramsRecommend, (float) totalValue);
        // Integer division; totalFat must be non-zero or an ArithmeticException is thrown.
        int overtime = fatPercent * 60 / totalFat;

        return resources.getString(R.string.recommend_details_sport, fatPercent, overtime);
    }

    /**
     * 添加括弧括起 {@code requirement} 到 {@code subject}后面.
     *
     * @param subject     主体
     * @param requirement 条件
     * @return String
     */
    public static String appendParenthetical(String subject, String requirement) {
        StringBuilder iconTitleBuilder = new StringBuilder();
        iconTitleBuilder.append(subject);

        if (!TextUtils.isEmpty(requirement)) {
            iconTitleBuilder.append("(").append(requirement).append(")");
        }

        return iconTitleBuilder.toString();
    }

    /**
     * <p>
     * 运动详细内容.
     * </p>
     *
     * @param consumeMet MET(代谢当量)消耗
     * @param weight     体重
     * @return String
     */
    public static String getSportDetailsContent(double consumeMet, float weight) {
        return formatSportDetails(R.string.sport_details_content, consumeMet, weight);
    }

    /**
     * 格式化运动详细内容.
     *
     * @param resId      int
     * @param consumeMet double
     * @param weight     float
     * @return String
     */
    public static String formatSportDetails(int resId, double consumeMet, float weight) {
        // Adding 0.5 before the int cast rounds non-negative values half up; for example, 123.6
        // gives 124.
        int sportCalories = (int) (FormulaUtils.calcExerciseCalories((float) consumeMet, 60, weight) + 0.5); // 四舍五入取整
        int recommendFatGrams = FormulaUtils.calcFatGrams((float) sportCalories);

        Resources res = AppRoot.getContext().getResources();
        return res.getString(resId, sportCalories, recommendFatGrams);
    }

    /**
     * 判断字符串是否全部由空格组成.
     *
     * @param input String
     * @return boolean
     */
    public static boolean isWhitespace(String input) {
        // Needs at least one whitespace char, so "" is false.
        return input.matches("^(\\s+)$");
    }

    public static String sportDetailsTemplate;

    /**
     * <p>
     * 加载运动详细内容页面模板.
     * </p>
     *
     * @return String
     */
    public static String loadSportDetailsTemplate() {

        // The template is cached in a static field. If an IOException occurs, the field stays null
        // and the next call tries the load again.
        if (sportDetailsTemplate == null) {
            final int CAPACITY = 500;
            try {
                // 载入html模板
                InputStream inputStream = AppRoot.getContext().getAssets().open("html/item_sport_details.html");
                ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(CAPACITY);

                while (true) {
                    int read = inputStream.read();
                    if (read == -1) {
                        break;
                    }
                    arrayBuffer.append(read);
                }

                // The placeholders are filled once, on first load, so the cached template keeps
                // the text size and color resolved at that time.
                sportDetailsTemplate = EncodingUtils.getString(arrayBuffer.toByteArray(), "utf-8");
                sportDetailsTemplate = sportDetailsTemplate.replace("{$ContentSize}", dimenResToPxText(R.dimen.card_text_body));
                sportDetailsTemplate = sportDetailsTemplate.replace("{$ContentTextColor}", colorResToHex(R.color.text_body));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sportDetailsTemplate;
    }

    /**
     * 颜色资源id转Hex颜色值.
     *
     * @param id 颜色资源id
     * @return String
     */
    public static String colorResToHex(int id) {
        String colorHex = Integer.toHexString(resources.getColor(id));

        // Integer.toHexString of an ARGB color gives eight digits only when alpha is at least
        // 0x10, and dropping the first two removes alpha. For example, 0xFF333333 gives
        // "ff333333", which gives "#333333".
        return "#" + colorHex.substring(2); // 不取Alpha色值
    }

    /**
     * 将尺寸资源转换为数值文本.
     *
     * @param id 尺寸id
     * @return String
     */
    public static String dimenResToPxText(int id) {
        int textSize = resources.getDimensionPixelOffset(id);

        return Integer.toString(ViewUtil2.pxToSp(context, textSize));
    }

    /**
     * 创建简单的内容字符串.
     *
     * @param body String
     * @return String
     */
    public static String buildSportDetailsHtml(String body) {
        // An empty body returns "" without loading the template.
        if (TextUtils.isEmpty(body)) {
            body = "";
        } else {
            sportDetailsTemplate = loadSportDetailsTemplate();
            // The regex strips attributes from any tag that starts with "<p" and has at least one
            // more character. A bare "<p>" is left unchanged.
            body = sportDetailsTemplate.replace("{$Content}", body).replaceAll("<p[^>]+>", "<p>");
        }

        return body;
    }

    /**
     * 浮点数四舍五入保留一位小数，如果最后一位为0，则忽略.
     * <p/>
     * <pre>
     * 输入       输出
     * 1.23    1.2
     * 1.54    1.5
     * 3.0     3
     * </pre>
     *
     * @param value float数值
     * @return String
     */
    public static String formatFloat(float value) {
        String text = String.format(Locale.CHINA, "%.1f", value);

        // Locale.CHINA fixes '.' as the decimal separator, so cutting off the last two characters
        // removes ".0". For example, "3.0" gives "3", "10.0" gives "10", and 1.23 gives "1.2".
        if (text.contains(".0")) {
            text = text.substring(0, text.length() - 2);
        }

        return text;
    }

    public static Float parseFloatOrZero(String text) {
        Float floatValue = 0.0f;

        if (TextUtils.isEmpty(text)) {
            floatValue = 0.0f;
        } else {
            // Commas become dots, so "1,5" parses as 1.5. Text that isn't a float gives 0, and the
            // result is never null.
            text = text.replaceAll(",", ".");

            if (NumberUtils.isFloatText(text)) {
                floatValue = Float.valueOf(text);
            } else {
                floatValue = 0.0f;
            }
        }

        return floatValue;
    }

    public static String[] schemeDetailsTypes;

    /**
     * 获取计划详情类型名称.
     *
     * @param type int
     * @return String
     */
    public static String getSchemeDetailsType(int type) {
        if (schemeDetailsTypes == null) {
            schemeDetailsTypes = resources.getStringArray(R.array.scheme_details_type);
        }

        // The array is loaded once. A type outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        return schemeDetailsTypes[type];
    }

    /**
     * Gets meal type name, or null if the type is unknown.
     *
     * @param mealType int
     * @return String
     */
    public static String getMealTypeName(int mealType) {
        String typeName = null;

        // Only 1 to 4 are known, and any other value returns null.
        switch (mealType) {
            case 1:
                typeName = "breakfast";
                break;
            case 2:
                typeName = "lunch";
                break;
            case 3:
                typeName = "supper";
                break;
            case 4:
                typeName = "snack";
                break;
        }

        return typeName;
    }

    private static String[] curveTypes;

    /**
     * Gets the matched <tt>CurveType</tt> integer value.
     *
     * @param curveTypeStr String
     * @return int
     */
    public static int getCurveType(String curveTypeStr) {
        if (resources.getString(R.string.str_curve_body_fat_rate).equals(curveTypeStr)) {
            return 22;
        }

        if (curveTypes == null) {
            curveTypes = resources.getStringArray(R.array.curve_type_ordered);
        }

        for (int i = 0; i < curveTypes.length; ++i) {
            if (curveTypes[i].equals(curveTypeStr)) {
                LogUtils.debug(context, TAG, "getCurveType: " + curveTypeStr + " = " + (i + 10 + 5) + "================================");
                // 第一个是体重，其值为5
                return i == 0 ? 5 : i + 10 + 5;
            }
        }

        throw new IllegalArgumentException("curveTypeStr = " + curveTypeStr + " is invalid! ");
    }

    /**
     * 获得围度数据类型.
     *
     * @param data int
     * @return String
     */
    public static String getCircumferenceDataTypeText(int data) {
        String circumferenceName = null;
        // The two subtractions remove the same 15 offset; 15 is "weight" and 21 is "bust", for
        // example 17 gives "waistline". Any value outside 15 to 21 returns null.
        data -= 10;
        data -= 5;

        switch (data) {
            case 0:
                circumferenceName = "weight";
                break;
            case 1:
                circumferenceName = "arm";
                break;
            case 2:
                circumferenceName = "waistline";
                break;
            case 3:
                circumferenceName = "hipline";
                break;
            case 4:
                circumferenceName = "thigh";
                break;
            case 5:
                circumferenceName = "shank";
                break;
            case 6:
                circumferenceName = "bust";
                break;
        }

        LogUtils.debug(context, TAG, "getCircumferenceDataTypeText: " + (data + 10 + 5) + " = " + circumferenceName + "================================");
        return circumferenceName;
    }

    /**
     * Gets the matched <tt>CurveType</tt> string value.
     *
     * @param curveType int
     * @return String
     */
    public static String getCurveTypeStr(int curveType) {
        String curveTypeStr;

        if (curveType == 22) {
            curveTypeStr = resources.getString(R.string.str_curve_body_fat_rate);
        } else {
            if (curveTypes == null) {
                curveTypes = resources.getStringArray(R.array.curve_type_ordered);
            }

            // This reverses the i + 15 mapping of getCurveType, so 16 reads index 1. Any value
            // that falls outside the array after the shift throws.
            curveType -= 5;
            curveType -= 10;

            if (curveType < 0 || curveType >= curveTypes.length) {
                throw new IllegalArgumentException("curveType = " + (curveType + 10 + 5) + " is invaild! ");
            }

            curveTypeStr = curveTypes[curveType];
            LogUtils.debug(context, TAG, "getCurveTypeStr: " + (curveType + 10 + 5) + " = " + curveTypes[curveType] + "================================");
        }

        return curveTypeStr;
    }

    /**
     * 拆分浮点文本表示为两个整数, 即整数部分与小数部分.
     * <p/>
     * 第一个整数值表示浮点字符串整数部分数值.<br>
     * 第二个整数值表示浮点字符串小数部分数值.
     *
     * @param floatText String
     * @return int[]
     */
    public static int[] splitFloatToInts(String floatText) throws NumberFormatException {
        if (TextUtils.isEmpty(floatText) || !NumberUtils.isFloatText(floatText)) {
            throw new NumberFormatException("浮点数格式错误！");
        }

        String[] floatParts = floatText.split("\\.");
        int[] floatPartValues = new int[2];

        // A part that is not all digits, such as "-3" from a signed input, gives 0. For example,
        // "12.5" gives [12, 5] and ".5" gives [0, 5]. A part longer than int can hold makes
        // Integer.valueOf throw a NumberFormatException.
        if (NumberUtils.isDigits(floatParts[0])) {
            floatPartValues[0] = Integer.valueOf(floatParts[0]);
        } else {
            floatPartValues[0] = 0;
        }

        if (floatParts.length > 1 && NumberUtils.isDigits(floatParts[1])) {
            floatPartValues[1] = Integer.valueOf(floatParts[1]);
        } else {
            floatPartValues[1] = 0;
        }

        LogUtils.debug(context, TAG, "floatText: " + floatText + " = " + floatPartValues[0] + "----" + floatPartValues[1] + "================================");
        return floatPartValues;
    }

    /**
     * 拆分浮点数double为两个整数, 即整数部分与小数部分.
     *
     * @param floatCalories double
     * @return int[]
     */
    public static int[] splitDoubleToInts(double floatCalories) {
        // The value is rounded to one decimal place first, so the second part is 0 to 9. For
        // example, 3.46 gives "3.5", which gives [3, 5], and 3.0 gives "3", which gives [3, 0].
        return splitFloatToInts(formatFloat((float) floatCalories));
    }

    /**
     * 构造饮食记录数据json.
     *
     * @param number      饮食数量
     * @param name        饮食名称
     * @param calorie     热量
     * @param namePresets 饮食数量预设
     * @param quantity    量
     * @return String
     */
    public static String buildFoodRecordJson(int number, String name, int calorie, List<String> namePresets, Map<String, String> quantity) {
        JSONObject o = new JSONObject();
        String jsonStr = null;

        try {
            if (namePresets.contains(name)) {
                o.put("number", number);
                // For a preset name, the unit is the position from DataUtils.indexOfItem plus one,
                // and the plain number is stored.
                o.put("unit", DataUtils.indexOfItem(namePresets, name) + 1);
                o.put("calorie", calorie);

                jsonStr = o.toString();
            } else {
                // For a custom name, the raw count and name go under new_number and new_unit.
                // "number" holds the per-unit quantity times the count, so quantity "50" with
                // number 2 gives "100", and a missing quantity gives "0". The unit is
                // DEFAULT_FLAG.
                o.put("new_number", number);
                o.put("new_unit", name);
                o.put("number", formatFloat(parseFloatOrZero(quantity.get(name)).floatValue() * number));
                o.put("unit", DEFAULT_FLAG);
                o.put("calorie", calorie);

                jsonStr = o.toString();
            }
        } catch (JSONException e) {
            LogUtils.logAndReport(AppRoot.getContext(), TAG, "JSON异常", e);
        }

        return jsonStr;
    }

    /**
     * 构造运动记录数据json.
     *
     * @param number  数量
     * @param calorie 热量
     * @return String
     */
    public static String buildSportRecordJson(int number, int calorie) {
        JSONObject o = new JSONObject();

        String jsonStr = null;

        try {
            o.put("number", number);
            // The unit is put as the string "7". formatRecordSummary reads it with optInt, which
            // turns it into 7, and getUnitName maps 7 to "分钟".
            o.put("unit", "7");
            o.put("calorie", calorie);

            jsonStr = o.toString();
        } catch (JSONException e) {
            LogUtils.logAndReport(AppRoot.getContext(), TAG, "JSON异常", e);
        }

        return jsonStr;
    }

    /**
     * 把map转为json.
     *
     * @param map 待转的map
     * @return string 转换后的json
     */
    public static String mapToJson(Map<String, String> map) {
        // A null or empty map returns null, not "{}".
        if (map == null || map.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    public static final int MAX_CHAR_LENGTH = 8;

    /**
     * 截断字符串 {@code text} 的长度来保持特定长度.
     *
     * @param text 字符串
     * @return String
     */
    public static String truncateText(String text) {
        // Text longer than 8 chars keeps its first 8 and gains "...", so a 10-char name becomes 11
        // chars.
        if (!TextUtils.isEmpty(text) && text.length() > MAX_CHAR_LENGTH) {
            text = text.substring(0, MAX_CHAR_LENGTH) + "...";
        }

        return text;
    }

    /**
     * 为选项内容添加字母编号前缀.
     *
     * <pre class="prettyprint">
     * A.xxx
     * </pre>
     *
     * @param choiceIndex int
     * @param content     String
     * @return String
     */
    public static String formatOption(int choiceIndex, String content) {
        // 65 is 'A', so index 0 gives "A." and 2 gives "C.".
        return (char) (choiceIndex + 65) + "." + content;
    }

    /**
     * 创建以百分比为后缀的选项.
     *
     * @return String[]
     */
    public static String[] createPercentOptions() {
        String[] options = new String[51]; // 长度为51个(50个数字 + 我不清楚)

        // Index 0 holds the "don't know" entry, so for 1 to 50 the array index equals the percent.
        for (int i = options.length - 1; i >= 0; --i) {
            if (i == 0) {
                options[i] = "我不清楚";
            } else {
                options[i] = i + "%";
            }
        }

        return options;
    }

    /**
     * 通过索引数组 {@code indexes} 组合选项文本.
     *
     * @param options String[]
     * @param indexes ArrayList<Integer>
     * @return String
     */
    public static String joinSelectedItems(String[] options, ArrayList<Integer> indexes) {
        StringBuilder builder = new StringBuilder();

        if (options != null && indexes != null) {
            for (int i = 0; i < indexes.size(); ++i) {
                // 第一个Item前不添加分隔符
                if (i > 0) {
                    builder.append(", ");
                }
                // Indexes at or past the end of options add no text.
                if (!(options.length <= indexes.get(i))) {
                    builder.append(options[indexes.get(i)]);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 获得记录摘要.
     *
     * @param record            记录
     * @param completeStatQuery 是否查询完整的统计信息
     * @return String
     */
    public static String formatRecordSummary(Record record, boolean completeStatQuery) {
        String recordInfo = null;

        if (record == null) {
            return recordInfo;
        }

        StringBuilder abstractBuilder = new StringBuilder();
        JSONObject o = JsonUtils.parseJsonObject(record.getData());
        abstractBuilder.append(truncateText(record.getName())).append("/");

        // Full statistics, or a record with no new_unit, show the stored number and unit name.
        // Only records built with a custom unit show new_number and new_unit.
        if (completeStatQuery || TextUtils.isEmpty(o.optString("new_unit"))) {
            abstractBuilder.append(o.optString("number")).append(getUnitName(o.optInt("unit")));
        } else { // 非完整统计查询且包含字段 new_unit
            abstractBuilder.append(o.optString("new_number")).append(o.optString("new_unit"));
        }

        recordInfo = abstractBuilder.toString();

        return recordInfo;
    }

    /**
     * 获得单位名称.
     *
     * @param unitIndex int
     * @return String
     */
    public static String getUnitName(int unitIndex) {
        String unitName = null;

        // Only 1, 2, 3 and 7 have names, and any other index returns null.
        switch (unitIndex) {
            case 1:
                unitName = "克";
                break;
            case 2:
                unitName = "千焦";
                break;
            case 3:
                unitName = "kCal";
                break;
            case 7:
                unitName = "分钟";
                break;
        }

        return unitName;
    }

    // 达到此数量后以[万+]显示.
    private static final long MIN_SCORES_COUNT = 10000;

    /**
     * 格式化评分人数为[万+], 低于指定数量, 则原样返回正整数字符串.
     *
     * @return String
     */
    public static String formatCount(long count) {
        // At or above 10000, the count is cut down to whole ten-thousands; for example, 25600
        // gives "2万+".
        return count < MIN_SCORES_COUNT ? String.valueOf(count) : (long) (count / (float) MIN_SCORES_COUNT) + "万+";
    }

    /**
     * Get the relative name of class.
     *
     * @param clz Class
     * @return String
     */
    public static String getRelativeClassName(Class clz) {
        String pkg = AppRoot.getContext().getPackageName();
        String cls = clz.getName();
        LogUtils.debug(TAG, "pkg: " + pkg);
        LogUtils.debug(TAG, "cls: " + cls);

        int ppsl = pkg.length();
        // The package prefix is removed only when a '.' follows it. For example, with package
        // "com.x", "com.x.ui.Main" gives "ui.Main", while "com.xy.Main" is returned unchanged.
        if (!cls.startsWith(pkg) || cls.length() <= ppsl || cls.charAt(ppsl) != '.') {
            return cls;
        }

        return cls.substring(ppsl + 1);
    }

    /**
     * Converts a uri to the base string.
     *
     * @param uri Uri
     * @return String
     */
    public static String uriToBaseString(Uri uri) {
        if (uri != null) {
            // Only the scheme and path are kept; host, query and fragment are dropped.
            return uri.getScheme() + "://" + uri.getPath();
        }

        return null;
    }

    /**
     * 生成缓存的键名
     *
     * @param apiUrl     String
     * @param postParams String
     * @param uniqueWrt  boolean
     * @return String
     */
    public static String buildCacheKey(String apiUrl, String postParams, boolean uniqueWrt) {
        if (TextUtils.isEmpty(apiUrl)) {
            return null;
        }

        String cacheHostUrl = ApiUrls.stripTokenParam(apiUrl);
        String cacheKey = cacheHostUrl + (TextUtils.isEmpty(postParams) ? "" : postParams);
        // Appending the account makes the key differ per user when uniqueWrt is set. The MD5 hash
        // gives a fixed-length key whatever the URL length.
        cacheKey += uniqueWrt ? AppPref.getAccount() : "";
        LogUtils.debug(TAG, "cacheKey : " + cacheKey);
        cacheKey = CryptoUtils.md5Hash(cacheKey);
        LogUtils.debug(TAG, "cacheKey md5: " + cacheKey);

        return cacheKey;
    }

    /**
     * Copy text to clipboard.
     *
     * @param text Text to copy.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before copying, and a null text throws.
        clipboard.setText(text.trim());
    }

    /**
     * <p>
     * 获取封面图片的URL
     * </p>
     * <p/>
     * 该图片URL的{@code flag}须为有效 {@code flag == DEFAULT_FLAG}.
     *
     * @param coverPicUrls 封面图片集合
     * @return 获取封面图片的URL
     */
    public static String parseCoverPicUrl(String coverPicUrls) {
        String coverUrl = DEFAULT_IMAGE_URI;

        JSONObject jObj;

        try {
            // Any JSON parse failure leaves the default image URI as the result.
            jObj = new JSONObject(coverPicUrls);
            coverUrl = getCoverPicUrl(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return coverUrl;
    }

    /**
     * 获取封面图片的URL
     *
     * @param jObj JSONObject
     * @return 封面图片的URL
     */
    public static String getCoverPicUrl(JSONObject jObj) {
        if (jObj == null) {
            return DEFAULT_IMAGE_URI;
        }

        String coverUrl;
        int flag = jObj.optInt("flag");
        // A missing flag reads as 0, so it falls back to the default image. An enabled entry with
        // no url gives "".
        boolean enabled = (flag == DEFAULT_FLAG); // 标记是否显示

        if (enabled) {
            coverUrl = jObj.optString("url");
        } else {
            coverUrl = DEFAULT_IMAGE_URI;
        }

        return coverUrl;
    }

    /**
     * <p>
     * 获取封面图片集合
     * </p>
     * <p/>
     * 该图片URL的{@code flag}须为有效 {@code flag == DEFAULT_FLAG}.
     *
     * @param coverPicUrls 封面图片Json集合
     * @return 封面图片集合
     */
    public static List<String> parseCoverPicList(String coverPicUrls) {
        List<String> coverPics = new ArrayList<String>();
        try {
            JSONArray jArr = new JSONArray(coverPicUrls);
            for (int i = 0; i < jArr.length(); i++) {
                // Elements that are not objects become null here and map to the default image, so
                // the list has one entry per array element. Text that fails to parse gives an
                // empty list.
                JSONObject jObj = jArr.optJSONObject(i);
                coverPics.add(getCoverPicUrl(jObj));
            }
        } catch (JSONException e) {
            LogUtils.debug(AppRoot.getContext(), TAG, "getCoverPics", e);
        }
        return coverPics;
    }

    /**
     * 分析日期并解析为日期各部分，即 {@code year}、{@code month}、{@code day}.
     *
     * @param dateText 日期文本
     * @param dateArgs 日期数组，[0] = year, [1] = month, [2] = day
     */
    public static void parseDateParts(String dateText, int[] dateArgs) {
        if (!TextUtils.isEmpty(dateText) && dateArgs != null && dateArgs.length == 3) {
            String[] dates = dateText.split("-");

            // Expects at least three '-'-separated numeric parts, as in "yyyy-MM-dd". Fewer parts
            // or non-numeric parts throw. If the precondition check fails, dateArgs is left
            // untouched.
            dateArgs[0] = Integer.parseInt(dates[0]);
            dateArgs[1] = Integer.parseInt(dates[1]);
            dateArgs[2] = Integer.parseInt(dates[2]);
        }
    }

    /**
     * 获得推荐文本.
     *
     * @param mealType        餐段
     * @param requirementType 值的类型.
     * @return String
     */
    public static String getRecommendText(int mealType, int requirementType) {
        String recommendTxt = "";

        // Meal types 6 and 5 win over requirementType. Combinations not listed return "".
        if (mealType == 6) {
            recommendTxt = "推荐饮食";
        } else if (mealType == 5) {
            recommendTxt = "推荐运动";
        } else if (requirementType == 2) {
            recommendTxt = context.getString(R.string.str_data_center_diet_perfect);
        } else if (requirementType == 1) {
            switch (mealType) {
                case 0:
                    recommendTxt = context.getString(R.string.str_data_center_sport_laze);
                    break;
                case 1:
                    recommendTxt = "没吃早餐";
                    break;
                case 2:
                    recommendTxt = "没吃午餐";
                    break;
                case 4:
                    recommendTxt = "没吃晚餐";
                    break;
            }
        } else if (requirementType == 5) {
            recommendTxt = "吃了大餐";
        }

        return recommendTxt;

    }

    /**
     * 转换{@code Integer}为{@code int}数值, 若为{@code null}则返回{@code 0}.
     *
     * @param value Integer值
     * @return int
     */
    public static int intOrZero(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * Retrieves the age from identity card number.
     *
     * @param identityCard Identity card.
     * @return int
     */
    public static int getAgeFromIdCard(String identityCard) {
        int age = 0;

        if (NumberUtils.isIdCardNumber(identityCard)) {
            // Characters 6 to 9 hold the birth year. The age is the current year minus that year,
            // and the birthday is not considered. A string that fails isIdCardNumber gives 0.
            int year = Integer.parseInt(identityCard.substring(6, 10));
            age = Calendar.getInstance().get(Calendar.YEAR) - year;
        }

        return age;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** 空串或非数字时为 0 */
    public static float toFloat(String text) {
        return parseFloatOrZero(text);
    }

    /** 解析文本中的第一个整数, 没有时为 0 */
    public static int parseNumber(CharSequence text) {
        Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    public static String format(float value) {
        return formatFloat(value);
    }

    public static String formatDecimal(float value) {
        return formatFloat(value);
    }

    public static String formatWeight(float value) {
        return formatFloat(value);
    }

    /** 小时数, 如 7.5 -> "7.5小时" */
    public static String formatHours(float hours) {
        return formatFloat(hours) + "小时";
    }

    /** "7.5" -> {7, 5} */
    public static int[] splitHours(String hoursText) {
        return splitFloatToInts(hoursText);
    }

    /** 65.3 -> {65, 3} (整数部分, 一位小数) */
    public static int[] splitNumber(float value) {
        int tenths = Math.round(value * 10);
        return new int[]{tenths / 10, tenths % 10};
    }

    /** 时:分, 如 7:05 */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.CHINA, "%d:%02d", hour, minute);
    }

    /** 运动名与强度说明, 如 "跑步(慢跑)" */
    public static String formatSportName(String name, String laborDescription) {
        return TextUtils.isEmpty(laborDescription) ? name : appendParenthetical(name, laborDescription);
    }

    /** 餐次名称, 同计划详情类型 (1 早餐 ... 4 加餐) */
    public static String getMealName(int mealType) {
        return getSchemeDetailsType(mealType);
    }

    /** 围度名称 */
    public static String getMeasureName(int type) {
        return getCircumferenceDataTypeText(type);
    }

    /** 记录按类型分组时的键, 即记录页 (RecordFragment) 读的名字: 0 运动, 1-4 各餐, 5 体重, 6 围度, 7 习惯, 8 经期, 9 睡眠, 10 饮水, 11 心情, 12 备注 */
    public static String getTypeKey(int typeId) {
        String[] keys = {"sport", "food", "food", "food", "food", "weight", "circumference", "habit", "menstruation",
                "sleep", "water", "mood", "remark"};
        return typeId >= 0 && typeId < keys.length ? keys[typeId] : String.valueOf(typeId);
    }

    /** 食物记录值: {"number":..,"unit":..,"calorie":..} */
    public static String buildFoodValue(int number, String unit, int calorie) {
        return buildRecordValue(number, unit, calorie);
    }

    public static String buildRecordValue(int number, String unit, int calorie) {
        JSONObject o = new JSONObject();
        try {
            o.put("number", number);
            o.put("unit", unit);
            o.put("calorie", calorie);
        } catch (JSONException e) {
            LogUtils.logAndReport(AppRoot.getContext(), TAG, "JSON异常", e);
        }
        return o.toString();
    }

    /** 习惯 id -> 值, 写为 JSON 文本 */
    public static String formatHabitMap(Map<Integer, Integer> habits) {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<Integer, Integer> e : habits.entrySet()) {
                o.put(String.valueOf(e.getKey()), e.getValue());
            }
        } catch (JSONException e) {
            LogUtils.logAndReport(AppRoot.getContext(), TAG, "JSON异常", e);
        }
        return o.toString();
    }

    /** {"breakfast":30,"lunch":40,"supper":10,"snack":20} -> [30, 40, 10, 20] */
    public static ArrayList<Integer> parseMealsPercentage(String json) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        JSONObject o = JsonUtils.parseJsonObject(json);
        for (int mealType = 1; mealType <= 4; mealType++) {
            list.add(o == null ? 0 : o.optInt(getMealTypeName(mealType)));
        }
        return list;
    }

    /** 一项食物的热量: 方案热量中占 percentage%, 没有方案时用食物本身的热量 */
    public static String formatFoodCalories(int schemeCalories, int percentage, Integer foodCalorie) {
        int calories = schemeCalories > 0 ? FormulaUtils.percentOf(schemeCalories, percentage) : intOrZero(foodCalorie);
        return calories + "千卡";
    }
}
