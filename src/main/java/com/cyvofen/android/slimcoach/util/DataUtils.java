/*
 * Static helpers for the app's record, profile and list data. They build and format picker value
 * lists, join and split strings, and validate user profile fields and records. They also sum
 * calories kept as JSON in a record's note and convert between scheme records and records.
 * recordTypeName and isRecordDataValid both switch on Record.getCount(), treating 0 to 4 as one
 * group and handling 5, 6, 7 and 22 separately. getUserStatus chains the profile, survey, target
 * and scheme validators in that order and stops at the first that fails.
 */
package com.cyvofen.android.slimcoach.util;

import java.util.Comparator;
import java.util.Collections;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.bean.Nutrition;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import api.RecordSyncManager;
import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DataUtils {
    public static final String DECIMAL_PATTERN = "#0.0";
    public static final String DATE_PATTERN    = "yyyy-MM-dd";

    /**
     * Day, hour and ten-minute spans in milliseconds; the two-day value, 172,800,000, still fits
     * in an int.
     */
    public static final int ONE_DAY_MILLIS     = 24 * 60 * 60 * 1000;
    public static final int TWO_DAYS_MILLIS     = 2* 24 * 60 * 60 * 1000;
    public static final int ONE_HOUR_MILLIS    = 60 * 60 * 1000;
    public static final int TEN_MINUTES_MILLIS = 10 * 60 * 1000;

    private static final String TAG = "DataUtils";

    /**
     * Results of getUserStatus: NONE for a null user, INCOMPLETE when any validation stage fails,
     * and COMPLETE only when every stage passes.
     */
    private static final int USER_STATUS_NONE = 0;
    private static final int USER_STATUS_INCOMPLETE = 1;
    private static final int USER_STATUS_COMPLETE = 2457;

    /**
     * Returns a value from 0 inclusive to bound exclusive, using a new Random on each call;
     * nextInt throws unless bound is positive.
     */
    public static int randomInt(int bound) {
        return new Random().nextInt(bound);
    }

    /**
     * Builds the values from startPoint up to endPoint inclusive. Each value goes through
     * NumberUtils.formatFloat and back, and the next value starts from that result, so rounding is
     * applied at every step. The step must be positive, or the loop never ends while startPoint <=
     * endPoint. Any exception returns null, not a partial list.
     */
    public static List<Float> createFloatList(float startPoint, float endPoint, float step, String type) {
        List<Float> arr = new ArrayList<Float>();
        try {
            String formate;
            while (true) {
                if (startPoint > endPoint) {
                    break;
                }
                formate = NumberUtils.formatFloat(startPoint);
                float value = NumberUtils.parseFloatOrZero(formate);
                arr.add(value);
                startPoint = value + step;
            }
        } catch (Exception e) {
            Log.e(TAG, "createFloatArray  Exception : " + e);
            arr = null;
        }
        return arr;
    }

    /**
     * Turns each float into its String.valueOf text and drops the leading zero for values in [0,
     * 1): 0.5f becomes ".5" while 1.5f stays "1.5". A null list returns null.
     */
    public static List<String> floatListToStrings(List<Float> list) {
        List<String> strings;
        if (list == null) {
            strings = null;
            Log.e(TAG, "formateTime: list is null....");
        } else {
            strings = new ArrayList<>();
            for(int i=0;i<list.size();i++){
                float value = list.get(i);
                String s = String.valueOf(value);
                if(value < 1 && value >=0){
                    s = s.substring(s.indexOf("."));
                }
                strings.add(s);
            }

        }
        return strings;
    }

    /**
     * Appends unit to each element's string form, e.g. [1, 2] with "kg" gives ["1kg", "2kg"]; a
     * null list yields null and logs an error through LogUtils.
     */
    public static <T> List<String> listToStrings(List<T> list, String unit) {
        List<String> strings;
        if (list == null) {
            strings = null;
            LogUtils.error(AppRoot.getContext(), TAG, "changeToStringArray: list is null....", null);
        } else {
            strings = new ArrayList<>();
            for(int i=0;i<list.size();i++){
                T value = list.get(i);
                String s = value + unit;

                strings.add(s);
            }

        }
        return strings;
    }

    /**
     * Each call builds a new array from the initializer, so a caller that changes the returned
     * array does not affect later calls; the same holds for digits and months.
     */
    public static float[] tenthsFloats() {
        float[] floats = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f};
        return floats;
    }

    public static int[] digits() {
        int[] digits = {0,1,2,3,4,5,6,7,8,9};
        return digits;
    }

    public static int[] months() {
        int[] months = {1,2,3,4,5,6,7,8,9,10,11,12};
        return months;
    }

    /**
     * Copies the elements into a new ArrayList in the same order; a null array gives null.
     */
    public static List<String> arrayToList(String[] array) {
        List<String> strings = null;
        if (array == null) {
            strings = null;
        } else {
            strings = new ArrayList<>();
            for(String s : array) {
                strings.add(s);
            }
        }
        return strings;
    }

    /**
     * Splits text by regex; trimming happens only when text starts or ends with regex taken as
     * literal text. In that case empty pieces are left null and the rest are trimmed: ",a, b" on
     * "," splits into ["", "a", " b"] and becomes [null, "a", "b"]. Otherwise the pieces come back
     * untrimmed.
     */
    public static String[] splitTrimmed(String text, String regex) {
        String[] array = null;
        if (text == null) {
            array = null;
        } else {
            array = text.split(regex);
            if (text.startsWith(regex) || text.endsWith(regex)) {
                String[] trimmedStrings = new String[array.length];
                for(int i=0;i<array.length;i++){
                    String s = array[i];
                    if (!TextUtils.isEmpty(s)) {
                        trimmedStrings[i] = s.trim();
                    }
                }
                array =  trimmedStrings;
            }
        }
        return array;
    }

    /**
     * Puts separator between elements and none after the last; an empty or null separator becomes
     * " , ". Null elements append as "null", a null array returns null and an empty array returns
     * "".
     */
    public static String joinStrings(String[] strings, String separator) {
        String s = null;
        if (strings == null) {
            s = null;
        } else {
            if (TextUtils.isEmpty(separator)) {
                separator = " , ";
            }
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<strings.length;i++){
                String string = strings[i];
                // True only for the last index, which is appended without a trailing separator.
                if (i >= strings.length -1) {
                    sb.append(string);
                } else {
                    sb.append(string + separator);
                }
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Same joining rule as joinStrings for int values, e.g. {1, 2, 3} with "-" gives "1-2-3".
     */
    public static String joinInts(int[] ints, String separator) {
        String s = null;
        if (ints == null) {
            s = null;
        } else {
            if (TextUtils.isEmpty(separator)) {
                separator = " , ";
            }
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<ints.length;i++){
                String string = String.valueOf(ints[i]);
                if (i >= ints.length -1) {
                    sb.append(string);
                } else {
                    sb.append(string + separator);
                }
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Counts entries whose value is true; a null array counts as 0.
     */
    public static int countTrue(SparseBooleanArray array) {
        int count = 0;
        if (array != null) {
            for (int i=0;i<array.size();i++){
                boolean checked = array.valueAt(i);
                if (checked) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Joins the keys whose value is true, in the array's ascending key order; e.g. {2:true,
     * 5:false, 7:true} with "," gives "2,7". A null array gives an empty string.
     */
    public static String joinCheckedKeys(SparseBooleanArray array, String separator) {
        String s = "";
        if (array == null) {
            s = "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<array.size();i++){
                boolean checked = array.valueAt(i);
                if (checked) {
                    int key = array.keyAt(i);
                    // separator only between checked keys
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append(key);
                }
            }
            s = sb.toString().trim();
        }
        return s;
    }

    /**
     * Renders every entry as key:value inside braces, e.g. "{3:true, 8:false}"; the array must be
     * non-null.
     */
    public static String toDebugString(SparseBooleanArray array) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for(int i=0; i<array.size(); i++) {
            sb.append(array.keyAt(i) + ":" + array.valueAt(i));
            if(i < (array.size() -1)) {
                sb.append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public static boolean isValidEmail(String email) {
        boolean validEmail = false;
        if (!TextUtils.isEmpty(email)) {
            String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern p = Pattern.compile(emailPattern);
            Matcher m = p.matcher(email);
            return m.matches();

        }
        return validEmail;
    }

    /**
     * Accepts only 11-digit strings starting with 1, because matches() must cover the whole input;
     * the length check rejects shorter text before the pattern is compiled.
     */
    public static boolean isValidPhone(String phone) {
        boolean validPhone = false;
        if (!TextUtils.isEmpty(phone) && phone.length() >= 8) {
            Pattern p = Pattern.compile("1[0-9]{10}");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
        return validPhone;
    }

    /**
     * Each boxed value is null-checked before its text form goes to the matching FormulaUtils
     * check, and every check must pass.
     */
    public static boolean isValidProfile(Integer sex, String birthDayString, Integer heightValue, Float weightValue) {
        return sex != null && FormulaUtils.isZeroOrOne(String.valueOf(sex)) && FormulaUtils.isValidBirthDate(birthDayString)
                && heightValue!=null && FormulaUtils.isValidHeightString(String.valueOf(heightValue)) && weightValue!=null && FormulaUtils.isValidWeightString(String.valueOf(weightValue));
    }

    public static boolean isValidSurveyText(String surveyText) {
        return FormulaUtils.hasAtLeastFourCodes(surveyText);
    }

    /**
     * targetDays is only null-checked, targetWeightValue must also pass isValidWeight, and
     * slimPart goes to isUniqueDigitList1to6.
     */
    public static boolean isValidTarget(Integer targetDays, Float targetWeightValue, String slimPart) {
        return targetDays!=null && targetWeightValue!=null && FormulaUtils.isValidWeight(targetWeightValue)
                && FormulaUtils.isUniqueDigitList1to6(slimPart);
    }

    /**
     * All four inputs must pass their FormulaUtils checks, and the two Integer inputs are checked
     * for null first.
     */
    public static boolean isValidSchemeInput(Integer level, String caloriesString, String timesPattern, Integer sportStrength) {
        return level!=null && FormulaUtils.isValidLevel0to5(level) && FormulaUtils.isValidNumericPattern(caloriesString)
                && FormulaUtils.isValidUniqueDigitList(timesPattern) && sportStrength!=null && FormulaUtils.isValidLevel1to3(sportStrength);
    }

    /**
     * Checks the yyyy-MM-dd HH:mm:ss shape first, then requires the text to equal its own
     * TimeUtils parse-and-reformat result, so any text the round trip changes is rejected.
     */
    public static boolean isValidDateTime(String s) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(s)) {
            Pattern p = Pattern.compile("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}$");
            Matcher m = p.matcher(s);
            if (m.matches()) {
                String formatted = TimeUtils.formatDateTimeNormalized(TimeUtils.parseDateTime(s));
                return s.equals(formatted);
            }
        }
        return isValid;

    }

    /**
     * The debug logs before each stage print the fields fed into that stage under their own
     * labels; the first failing stage returns INCOMPLETE at once.
     */
    public static int getUserStatus(User user) {
        int status = USER_STATUS_INCOMPLETE;
        if (user == null) {
            status = USER_STATUS_NONE;
            return status;
        }
        LogUtils.debug(TAG, "SEX = " + user.getGender());
        LogUtils.debug(TAG, "BIRTHDAY = " + user.getBirthday());
        LogUtils.debug(TAG, "HEIGHT = " + user.getHeight());
        LogUtils.debug(TAG, "WEIGHT = " + user.getWeight());

        if (DataUtils.isValidProfile(user.getGender(),user.getBirthday(),user.getHeight(),user.getWeight())) {
            LogUtils.debug(TAG, "userStatus = " + USER_STATUS_COMPLETE);
        } else {
            return status;
        }
        LogUtils.debug(TAG, "HABIT_SURVEY = " + user.getDiet());
        if (DataUtils.isValidSurveyText(user.getDiet())) {
            LogUtils.debug(TAG, "userStatus = " + USER_STATUS_COMPLETE);
        } else {
            return status;
        }
        LogUtils.debug(TAG, "SCHEME_DIFFICULT = " + user.getTargetDays());
        LogUtils.debug(TAG, "TARGET_WEIGHT = " + user.getTargetWeight());
        LogUtils.debug(TAG, "SLIM_PART = " + user.getGoal());
        LogUtils.debug(TAG, "GROUP = " + user.getEducation());
        LogUtils.debug(TAG, "ADDRESS = " + user.getOccupation());
        LogUtils.debug(TAG, "MEDICAL_HISTORY = " + user.getCity());
        LogUtils.debug(TAG, "ACTIVITY_STRENGTH = " + user.getActivityLevel());
        // The target check takes targetDays, targetWeight and goal. The scheme check takes
        // education, occupation, city and activity level as its level, calories, times and
        // strength arguments.
        if (DataUtils.isValidTarget(user.getTargetDays(), user.getTargetWeight(), user.getGoal())
                && DataUtils.isValidSchemeInput(user.getEducation(), user.getOccupation(), user.getCity(), user.getActivityLevel())) {
            LogUtils.debug(TAG, "userStatus = " + USER_STATUS_COMPLETE);
            status = USER_STATUS_COMPLETE;
        }

        return status;
    }

    /**
     * Subtracts the birth year from the current year and ignores month and day, so a birthday late
     * in the year counts a year early. Returns 18 when the birth date fails validation; both
     * substrings read the leading four characters as the year.
     */
    public static int ageFromBirthday(String birthDay) {

        int age = 18;
        if (FormulaUtils.isValidBirthDate(birthDay)) {
            int currentYear = Integer.valueOf(TimeUtils.getTodayDate().substring(0,4));
            int birthYear = Integer.valueOf(birthDay.substring(0,4));
            age = currentYear - birthYear;
        }
        return age;
    }

    /**
     * A null record or a count outside the listed cases keeps the default "record".
     */
    public static String recordTypeName(Record record) {
        String name = "record";
        if (record != null) {
            switch (record.getCount()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    name = "record";
                    break;
                case 5:
                    name = "weight";
                    break;
                case 6:
                    name = "circumference";
                    break;
                case 7:
                    name = "habit";
                    break;
                case 22:
                    name = "fat";
                    break;
            }
        }

        return name;
    }

    /**
     * Adds the "calorie" int from each record's JSON note; optInt yields 0 when the key is missing
     * or not numeric.
     */
    public static int sumCalories(List<Record> recordList){
        int caloriesSum = 0;
        if(recordList != null){
            for(Record breakfast:recordList){
                JSONObject jsonObject = JsonUtils.parseJsonObject(breakfast.getNote());
                caloriesSum += jsonObject.optInt("calorie");
            }
        }
        return caloriesSum;
    }

    /**
     * Index 0 holds the summed "calorie" values and index 1 the summed "number" values; a null
     * list gives {0, 0}.
     */
    public static int[] sumCaloriesAndNumber(List<Record> recordList) {
        int[] caloriesAndNumberSum = new int[2];

        if(recordList != null){
            for(Record breakfast:recordList){
                JSONObject jsonObject = JsonUtils.parseJsonObject(breakfast.getNote());
                caloriesAndNumberSum[0] += jsonObject.optInt("calorie");
                caloriesAndNumberSum[1] += jsonObject.optInt("number");
            }
        }
        return caloriesAndNumberSum;
    }

    /**
     * Returns the first record in the list stored under type, or null when the map is null or the
     * list is null or empty.
     */
    public static Record firstRecordOf(Map<String, List<Record>> map, String type){
        Record record = null;
        if (map != null) {
            List<Record> records = map.get(type);
            if (records!=null && records.size() > 0) {
                record = records.get(0);
            }
        }
        return record;
    }

    /**
     * Matches with compareTo rather than equals and returns the first equal index; a null item, a
     * null list or no match gives -1.
     */
    public static <T extends Comparable<T>> int indexOfItem(List<T> list, T item) {
        if (item != null && list != null) {
            for(int i=0;i<list.size();i++)
            {
                T t = list.get(i);
                if(item.compareTo(t) == 0)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A record needs a non-null object, a name, a non-zero start time and a note, and must then
     * pass the per-count check.
     */
    public static boolean isRecordValid(Record record) {
        return record!=null && !TextUtils.isEmpty(record.getName()) && 0 != record.getStartTime()
                && !TextUtils.isEmpty(record.getNote()) && isRecordDataValid(record);
    }

    /**
     * For counts 0 to 4, status 1 needs a calorie above 0 and any other status needs food JSON.
     * Counts 5, 6, 7 and 22 need status 0 and a note passing the matching value check. Any other
     * count is invalid.
     */
    private static boolean isRecordDataValid(Record record) {
        boolean isDataValid = true;
        if (record == null) {
            isDataValid = false;
        } else {
            switch (record.getCount()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    if (record.getStatus() == 1) {
                        isDataValid = !TextUtils.isEmpty(record.getName()) && hasPositiveCalorie(record.getNote());
                    } else {
                        isDataValid = !TextUtils.isEmpty(record.getName()) && isValidFoodJson(record.getNote());
                    }
                    break;
                case 5:
                    isDataValid = record.getStatus() == 0
                            && isValidWeightValue(record.getNote());
                    break;
                case 6:
                    isDataValid = record.getStatus() == 0
                            && isValidMeasurements(record.getNote());
                    break;
                case 7:
                    isDataValid = record.getStatus() == 0
                            && isValidDayFlagList(record.getNote());
                    break;
                case 22:
                    isDataValid = record.getStatus() == 0
                            && isValidFatValue(record.getNote());
                    break;
                default:
                    isDataValid = false;
                    break;
            }
        }

        return isDataValid;
    }

    /**
     * unit must be 1 to 7, and calorie and number must not be negative; optInt reads a missing key
     * as 0, so a missing unit fails.
     */
    private static boolean isValidFoodJson(String jsonString) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonString);
        return jsonObject!=null && jsonObject.optInt("unit") > 0 && jsonObject.optInt("unit") <=7 && jsonObject.optInt("calorie") >= 0 && jsonObject.optInt("number") >= 0;
    }

    private static boolean hasPositiveCalorie(String jsonString) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonString);
        return jsonObject!=null && jsonObject.optInt("calorie") > 0;
    }

    /**
     * Commas become dots so "65,5" reads as 65.5; the value must then lie from 20 to 200
     * inclusive.
     */
    private static boolean isValidWeightValue(String jsonString) {
        jsonString = jsonString.replaceAll(",", ".");
        return NumberUtils.isFloatText(jsonString)
                && NumberUtils.parseFloatOrZero(jsonString) >= 20f
                && NumberUtils.parseFloatOrZero(jsonString) <= 200f;
    }

    /**
     * Same comma handling as the weight check, with a range of 1 to 100 inclusive.
     */
    private static boolean isValidFatValue(String jsonString) {
        jsonString = jsonString.replaceAll(",", ".");
        return NumberUtils.isFloatText(jsonString)
                && NumberUtils.parseFloatOrZero(jsonString) >= 1f
                && NumberUtils.parseFloatOrZero(jsonString) <= 100f;
    }

    /**
     * Passes when at least one of the six measurement keys holds a value above 5.
     */
    private static boolean isValidMeasurements(String jsonString) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonString);
        return jsonObject!=null && (
                        NumberUtils.parseFloatOrZero(jsonObject.optString("waistline"))         > 5f
                        || NumberUtils.parseFloatOrZero(jsonObject.optString("hipline"))        > 5f
                        || NumberUtils.parseFloatOrZero(jsonObject.optString("arm"))            > 5f
                        || NumberUtils.parseFloatOrZero(jsonObject.optString("thigh"))          > 5f
                        || NumberUtils.parseFloatOrZero(jsonObject.optString("shank"))          > 5f
                        || NumberUtils.parseFloatOrZero(jsonObject.optString("bust"))           > 5f
                );
    }

    /**
     * Expects comma-separated day_flag pairs with day 1 to 14 and flag 0 or 1: "1_0,2_1" passes,
     * while "15_1" or "3" fails. One bad pair fails the whole list, empty text is invalid, and any
     * piece after a second underscore is not checked.
     */
    private static boolean isValidDayFlagList(String dayflagsString) {
        boolean isValidList = false;
        if (!TextUtils.isEmpty(dayflagsString)) {
            String[] daysAndFlags = dayflagsString.split(",");
            for(String singleDayFlag : daysAndFlags){
                String[] dayAndFlag = singleDayFlag.split("_");
                if (dayAndFlag.length < 2 || !NumberUtils.isDigits(dayAndFlag[0]) || !NumberUtils.isDigits(dayAndFlag[1])) {
                    return isValidList;
                }
                int day = Integer.valueOf(dayAndFlag[0]);
                int flag = Integer.valueOf(dayAndFlag[1]);
                if (day <= 0 || day > 14 || flag < 0 || flag > 1) {
                    return isValidList;
                }
            }
            isValidList = true;
        }
        return isValidList;
    }

    /*
     * Remove duplicate record data
     * Also delete the duplicate records
     */
    public static List<Record> removeDuplicateRecords(List<Record> createRequest){
    	// Keeps the first record for each formatted start date and passes every later one for that
    	// date to RecordSyncManager.deleteRecord, so duplicates are removed from storage as well
    	// as from the result. Lists of size 0 or 1, and null, come back as the same instance.
    	if(null != createRequest && createRequest.size() > 1){
    		List<Record> result = new ArrayList<Record>();
    		StringBuilder createDate = new StringBuilder();
    		for(Record record : createRequest){
    			String key = TimeUtils.formatDate(record.getStartTime());
    			// Seen dates are kept concatenated in one builder and looked up with contains.
    			if(!createDate.toString().contains(key)){
    				createDate.append(key);
    				result.add(record);
                } else {
                    RecordSyncManager.getInstance().deleteRecord(record);
                }
    		}
    		return result;
    	}
    	return createRequest;
    }

    /**
     * Adds 10^12 × (10 + offset) to time, e.g. offset 0 adds 10^13 and offset -10 adds nothing;
     * the sum is computed as a double and cast back to long.
     */
    public static long addTimeOffset(long time, int offset) {
        return (long) (time + Math.pow(10, 12) * (10 + offset));
    }

    // Maps an article category name to its code
    public static String toCategoryCode(String categoryName) {
        String categoryCode = null;
        // Empty or unrecognized names give null. Two names share the code "lizhi", and
        // toCategoryName maps that code back only to the second of them.
        if (!TextUtils.isEmpty(categoryName)) {
            if ("减肥知识".equals(categoryName)) {
                categoryCode = "jfzs";
            } else if ("大家来PK".equals(categoryName)) {
                categoryCode = "pk";
            } else if ("励志".equals(categoryName) || "每日励志".equals(categoryName)) {
                categoryCode = "lizhi";
            } else if ("运动推荐".equals(categoryName)) {
                categoryCode = "ydtj";
            } else if ("名人瘦瘦".equals(categoryName)) {
                categoryCode = "mrss";
            } else if ("减肥达人秀".equals(categoryName)) {
                categoryCode = "jfdrx";
            }
        }
        return categoryCode;
    }

    // Maps an article category code to its name
    public static String toCategoryName(String categoryCode) {
        // Empty or unrecognized codes give null.
        String categoryName = null;
        if (!TextUtils.isEmpty(categoryCode)) {
            if ("jfzs".equals(categoryCode)) {
                categoryName = "减肥知识";
            } else if ("pk".equals(categoryCode)) {
                categoryName = "大家来PK";
            } else if ("lizhi".equals(categoryCode)) {
                categoryName = "每日励志";
            } else if ("ydtj".equals(categoryCode)) {
                categoryName = "运动推荐";
            } else if ("mrss".equals(categoryCode)) {
                categoryName = "名人瘦瘦";
            } else if ("jfdrx".equals(categoryCode)) {
                categoryName = "减肥达人秀";
            }
        }
        return categoryName;
    }

    /**
     * Builds a new scheme record with ad type 0 by passing no existing record to fillSchemeRecord.
     */
    public static SchemeRecord createSchemeRecord(String dateString, int mealType, int calorieLimit, List<Record> todayRecords) {
        return fillSchemeRecord(dateString, mealType, calorieLimit, 0, todayRecords, null);
    }

    /**
     * Sums the note calories of todayRecords; for meal 2, limit 500 and records of 300 and 250,
     * the total is 550, which is over the limit, so status becomes 4. The total is stored whatever
     * the meal type, and meal types outside 0 to 3 keep their status.
     */
    public static SchemeRecord fillSchemeRecord(String dateString, int mealType, int calorieLimit, int ad, List<Record> todayRecords, SchemeRecord schemeRecord) {
        int totalCalories = 0;

        if(todayRecords != null){
            for(Record record:todayRecords){
                JSONObject jsonObject = JsonUtils.parseJsonObject(record.getNote());
                totalCalories += jsonObject.optInt("calorie");
            }
        }
        // An existing scheme record keeps its user, remind time, ad type, meal type, date and
        // flag; only status and calories change.
        if (schemeRecord == null) {
            schemeRecord = new SchemeRecord();
            schemeRecord.setUsername(AppRoot.getUser().getUsername());
            // Remind time is the value TimeUtils.getNextDayStart gives for the date plus mealType
            // × 60, e.g. mealType 2 adds 120.
            schemeRecord.setRemindTime(Long.valueOf(TimeUtils.getNextDayStart(dateString) + mealType * 60));
            schemeRecord.setAdType(ad);
            schemeRecord.setMealType(mealType);
            schemeRecord.setDate(dateString);
            schemeRecord.setFlag(1);
        }

        switch (mealType) {
            case 0:
                // Meal 0 is not compared with calorieLimit: no records gives 1 and any records
                // give 3.
                if (todayRecords == null || todayRecords.isEmpty()) {
                    schemeRecord.setStatus(1);
                } else {
                    schemeRecord.setStatus(3);
                }
                break;
            case 1:
            case 2:
            case 3:
                //calorie from food should stay within calorieLimit
                if (todayRecords == null || todayRecords.isEmpty()) {
                    schemeRecord.setStatus(1);
                } else {
                    if(totalCalories <= calorieLimit) {
                        schemeRecord.setStatus(3);
                    }else{
                        schemeRecord.setStatus(4);
                    }
                }
                break;
        }
        schemeRecord.setCalories(totalCalories);

        return schemeRecord;
    }

    /**
     * Returns the quantity of the first entry whose name equals name. No match, or a first match
     * whose quantity text is not a float, gives 0; the search stops at the first name match either
     * way.
     */
    public static double nutritionQuantity(List<Nutrition> nutritions, String name) {
        double quantity = 0d;
        if (nutritions != null) {
            for (Nutrition nutrition : nutritions) {
                if (nutrition.getName().equals(name)) {
                    if (NumberUtils.isFloatText(nutrition.getQuantity())) {
                        quantity = NumberUtils.parseFloatOrZero(nutrition.getQuantity()).floatValue();
                    }
                    break;
                }
            }
        }
        return quantity;
    }

    /**
     * Collects each group's gid in list order; null input gives null.
     */
    public static ArrayList<String> groupIds(List<Group> localGroups) {
        ArrayList<String> groupIds = null;
        if (localGroups != null) {
            groupIds = new ArrayList<>(localGroups.size());
            for (Group group : localGroups) {
                groupIds.add(group.getGid());
            }
        }
        return groupIds;
    }

    //从所有服务url中根据Id找到对应url
    public static String getAdUrl(List<ServiceInfo> serviceInfos, String adId) {
        // Returns the first matching service's URL after ApiUrls.appendTokenAndVersion. A null
        // list, an empty id or no match gives an empty string.
        LogUtils.debug(TAG, "adId : " + adId);
        String adUrl = "";
        if (serviceInfos != null && !TextUtils.isEmpty(adId)) {
            for (ServiceInfo serviceInfo : serviceInfos) {
                if (adId.equals(serviceInfo.getId())) {
                    adUrl = serviceInfo.getUrl();
                    LogUtils.debug(TAG, "adIdurl : " + adUrl);
                    adUrl = ApiUrls.appendTokenAndVersion(adUrl);
                    return adUrl;
                }
            }
        }

        return adUrl;
    }

    /**
     * Reads "calorie" from the record's JSON note, and 0 when the key is missing; record must be
     * non-null.
     */
    public static int caloriesOf(Record record) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(record.getNote());
        return jsonObject.optInt("calorie");
    }

    /**
     * Start time comes from the remind time, count from the meal type, and status is 1. For ad
     * type 5, calories come from the user's daily intake at the weight recorded for the scheme
     * date and the meal's share times 1.2; e.g. a share of 30 is passed to percentOf as 36. Other
     * ad types use the stored calories. Sport time is 45 when calories are positive and 0
     * otherwise.
     */
    @NonNull
    public static Record toRecord(SchemeRecord schemeRecord) {
        Record record = new Record();
        record.setStartTime(schemeRecord.getRemindTime());
        record.setCount(schemeRecord.getMealType().intValue());
        int sportCalories;
        if (schemeRecord.getAdType() == 5) {
            // Shares are keyed by meal name, so a name from NumberUtils.getMealTypeName that is
            // not one of these keys reads as 0.
            JSONObject proportions = JsonUtils.parseJsonObject("{\"breakfast\":30,\"lunch\":50,\"supper\":20,\"snack\":0}");
            sportCalories = FormulaUtils.percentOf(
                    FormulaUtils.getDailyIntakeForUser(AppRoot.getUser(),
                            RecordSyncManager.getInstance().getWeightOn(schemeRecord.getDate()).floatValue()),
                    proportions.optInt(NumberUtils.getMealTypeName(schemeRecord.getMealType().intValue())) * 1.2F);
        } else {
            sportCalories = schemeRecord.getCalories();
        }
        int sportTime = sportCalories <=0?0:45;
        String valueString = NumberUtils.buildSportRecordJson(sportTime, sportCalories);
        record.setNote(valueString);
        record.setStatus(1);
        record.setName(NumberUtils.getRecommendText(schemeRecord.getMealType(), schemeRecord.getAdType()));

        return record;
    }

    /**
     * Returns the value under key only when it parses above 9. Anything at or below 9 gives 0, as
     * does a missing value, a null record, an empty key, or a note JsonUtils does not turn into an
     * object.
     */
    public static float jsonFloatValue(Record record, String key) {

        if (record != null && !TextUtils.isEmpty(key)) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(record.getNote());
            if (jsonObject != null) {
                String letString = jsonObject.optString(key);
                if (!TextUtils.isEmpty(letString)
                        && NumberUtils.parseFloatOrZero(letString) > 9f) {
                    return NumberUtils.parseFloatOrZero(letString);
                }
            }
        }
        return 0f;
    }


    /** 记录的 log_id: 创建时间_类型 */
    public static String buildLogId(long createTime, int type) {
        // e.g. createTime 1000 and type 5 give "1000_5".
        return createTime + "_" + type;
    }

    /** 记录的键: 开始时间_类型 */
    public static String buildRecordKey(long startTime, int type) {
        // Same format as buildLogId; the two differ only in which timestamp the caller passes.
        return startTime + "_" + type;
    }

    /** 按类型, 同类型按创建时间排序 */
    public static void sortRecords(List<Record> records) {
        // Sorts in place by getType ascending, then createTime ascending; Collections.sort is
        // stable, so records equal on both keep their order.
        Collections.sort(records, new Comparator<Record>() {
            @Override
            public int compare(Record r1, Record r2) {
                if (r1.getType() != r2.getType()) {
                    return r1.getType() < r2.getType() ? -1 : 1;
                }
                return Long.valueOf(r1.getCreateTime()).compareTo(r2.getCreateTime());
            }
        });
    }
}
