/*
 * Provides the static formulas and code-string helpers for a diet coaching app: BMI and age- and
 * gender-specific BMI boundary tables, basal metabolism, activity factors, recommended daily
 * intake and its banding, and day counts to a target weight at 7700 kcal per kg. The intake path
 * runs getBasalMetabolism times getActivityCoefficient to a base, getCalorieLevel grades that
 * product 0..3, the +1 grade picks a deficit in getGradeCalories and a quantity in
 * getFoodQuantity, and getRecommendedIntake subtracts the deficit and applies floors. Diet choices
 * travel as "a_b_c" codes joined by ";" and are converted to and from flag arrays and index lists.
 * Validators check user input ranges. The alarm and option helpers read the current user from
 * AppRoot. sumCaloriesAndNutrients turns records and food JSON into energy shares.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;

import api.RecordSyncManager;
import app.db.AlarmDatabase;
import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FormulaUtils {

    // "1" stands for 1; otherwise the last two characters are cut off
    public static int parseSlimNum(String slimNum) {
        // Starts at 1, so null, "1", text shorter than three characters and text whose prefix
        // fails Integer.valueOf (the exception is caught and logged) all return 1; "1200" loses
        // its last two characters and gives 12.
        int result = 1;
        if (!"1".equals(slimNum)) {
            try {
                if (!TextUtils.isEmpty(slimNum) && slimNum.length() >= 3) {
                    result = Integer.valueOf(slimNum.substring(0, slimNum.length() - 2));
                } else {
                    Log.e(TAG, "\u975e\u6cd5\u7684slimNum\uff1a" + slimNum);
                }
            } catch (Exception e) {
                Log.e(TAG, "\u89e3\u6790slimNum\u5f02\u5e38\uff0cslimNum\uff1a" + slimNum + "\uff0cException: " + e);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Example: 60 kg for 30 time units at 6 METs gives 30 * (60 * 3.5 * 6) / 200 = 30 * 1260 / 200
     * = 189.
     */
    public static double calcExerciseCalories(float weight, int exerciseTimes, float mets) {
        // 消耗卡路里数 = 运动时间 * (体重 * 3.5 * Mets) / 200
        return exerciseTimes * (weight * 3.5 * mets) / 200.0;
    }

    /**
     * Inverse of calcExerciseCalories solved for time: 189 kcal at 60 kg and 6 METs gives 37800 /
     * 1260 = 30. A zero weight or mets divides by zero in float arithmetic, giving Infinity, or
     * NaN when kcal is 0 as well.
     */
    public static float calcExerciseMinutes(float weight, int kcal, float mets) {
        return kcal * 200.0f / (3.5f * weight * mets);
    }

    /**
     * Below 4.7 gets the first label, 4.7 through 7.2 inclusive the second, anything above 7.2 the
     * third; NaN fails both comparisons and also lands in the third.
     */
    public static String getIntensityLabel(float mets) {
        if (mets < 4.7f) {
            return "\u4f4e\u5f3a\u5ea6";
        } else if (mets >= 4.7f && mets <= 7.2f) {
            return "\u4e2d\u5f3a\u5ea6";
        } else {
            return "\u9ad8\u5f3a\u5ea6";
        }
    }

    /**
     * Divides by 7.7 kcal per gram and adds 0.5 before truncating, which rounds half up: 100 kcal
     * gives 12.99 + 0.5, so 13. Negative input returns 0.
     */
    public static int calcFatGrams(float kcal) {
        if (kcal < 0.0f) {
            return 0;
        }
        return (int) (kcal / 7.7f + 0.5f);
    }

    public static float calcBmi(float weightKg, int heightCm) {
        float result;
        // Height is converted to metres before squaring. Math.round on tenths keeps one decimal:
        // 70 kg at 175 cm is 70 / 3.0625 = 22.857, times 10 rounds to 229, giving 22.9.
        result = weightKg / ((heightCm / 100.0f) * (heightCm / 100.0f));
        int tmp = Math.round(result * 10.0f);
        result = tmp / 10.00f;
        return result;
    }


    // gender 0 uses getStandardIndexLow, other genders getStandardIndexHigh; kind selects the boundary (0, 1 or 2)
    public static float getBmiBoundary(int gender, int age, int kind){
        // Any gender other than 0, including unexpected values, reads the high table. Both tables
        // return 0 for ages under 7 or a kind outside 0..2, so callers comparing against the
        // result see a boundary of 0 in those cases.
        float bmi = 0;

        if(gender == 0){
            bmi = getStandardIndexLow(age, kind);
        }else{
            bmi = getStandardIndexHigh(age, kind);
        }

        return bmi;
    }

    public static float getUserBmiBoundary(User user, int kind){
        // Dereferences user at once, so a null user throws NullPointerException. Age comes from
        // the birthday through DataUtils.
        int gender = user.getGender();
        int age = DataUtils.ageFromBirthday(user.getBirthday());

        return getBmiBoundary(gender, age, kind);
    }

    // BMI boundaries by age for gender 0
    public static float getStandardIndexLow(int age, int kind){
        // Each branch tests ages from 18 downward and returns at the first threshold met, so every
        // age of 18 or more gets the adult value (18.5, 24 or 28) and each younger year has its
        // own step; for example age 12 with kind 1 gives 21.
        if (kind == 0){
            if(age >= 18){
                return (float)18.5;
            }else if(age >= 17){
                return (float)18;
            }else if(age >= 16){
                return (float)17.4;
            }else if(age >= 15){
                return (float)16.8;
            }else if(age >= 14){
                return (float)16.2;
            }else if(age >= 13){
                return (float)15.7;
            }else if(age >= 12){
                return (float)15.2;
            }else if(age >= 11){
                return (float)14.8;
            }else if(age >= 10){
                return (float)14.5;
            }else if(age >= 9){
                return (float)14.3;
            }else if(age >= 8){
                return (float)14.1;
            }else if(age >= 7){
                return (float)14;
            }
        }else if (kind == 1){
            if(age >= 18){
                return (float)24;
            }else if(age >= 17){
                return (float)23.8;
            }else if(age >= 16){
                return (float)23.5;
            }else if(age >= 15){
                return (float)23.1;
            }else if(age >= 14){
                return (float)22.6;
            }else if(age >= 13){
                return (float)21.9;
            }else if(age >= 12){
                return (float)21;
            }else if(age >= 11){
                return (float)20.3;
            }else if(age >= 10){
                return(float)19.6;
            }else if(age >= 9){
                return (float)18.9;
            }else if(age >= 8){
                return (float)18.1;
            }else if(age >= 7){
                return (float)17.4;
            }
        }else if(kind == 2){
            if(age >= 18){
                return (float)28;
            }else if(age >= 17){
                return (float)27.8;
            }else if(age >= 16){
                return (float)27.4;
            }else if(age >= 15){
                return (float)26.9;
            }else if(age >= 14){
                return (float)26.4;
            }else if(age >= 13){
                return (float)25.7;
            }else if(age >= 12){
                return (float)24.7;
            }else if(age >= 11){
                return (float)23.6;
            }else if(age >= 10){
                return (float)22.5;
            }else if(age >= 9){
                return (float)21.4;
            }else if(age >= 8){
                return (float)20.3;
            }else if(age >= 7){
                return (float)19.2;
            }
        }

        return 0;
    }

    // BMI boundaries by age for the other genders
    public static float getStandardIndexHigh(int age, int kind){
        // Same ladder as getStandardIndexLow with the same adult values, differing only below 18:
        // age 12 with kind 1 gives 21.9 here against 21 there.
        if (kind == 0){
            if(age >= 18){
                return (float)18.5;
            }else if(age >= 17){
                return (float)18.2;
            }else if(age >= 16){
                return (float)17.8;
            }else if(age >= 15){
                return (float)17.3;
            }else if(age >= 14){
                return (float)16.7;
            }else if(age >= 13){
                return (float)16.1;
            }else if(age >= 12){
                return (float)15.5;
            }else if(age >= 11){
                return (float)15;
            }else if(age >= 10){
                return (float)14.6;
            }else if(age >= 9){
                return (float)14.3;
            }else if(age >= 8){
                return (float)14.1;
            }else if(age >= 7){
                return (float)13.9;
            }
        }else if(kind == 1){
            if(age >= 18){
                return (float)24;
            }else if(age >= 17){
                return (float)23.8;
            }else if(age >= 16){
                return (float)23.7;
            }else if(age >= 15){
                return (float)23.4;
            }else if(age >= 14){
                return (float)23;
            }else if(age >= 13){
                return (float)22.6;
            }else if(age >= 12){
                return (float)21.9;
            }else if(age >= 11){
                return (float)21.1;
            }else if(age >= 10){
                return(float)20;
            }else if(age >= 9){
                return (float)19;
            }else if(age >= 8){
                return (float)18.1;
            }else if(age >= 7){
                return (float)17.2;
            }
        }else if (kind == 2){
            if(age >= 18){
                return (float)28;
            }else if(age >= 17){
                return (float)27.7;
            }else if(age >= 16){
                return (float)27.4;
            }else if(age >= 15){
                return (float)26.9;
            }else if(age >= 14){
                return (float)26.3;
            }else if(age >= 13){
                return (float)25.6;
            }else if(age >= 12){
                return (float)24.5;
            }else if(age >= 11){
                return (float)23.3;
            }else if(age >= 10){
                return(float)22.1;
            }else if(age >= 9){
                return (float)21;
            }else if(age >= 8){
                return (float)19.9;
            }else if(age >= 7){
                return (float)18.9;
            }
        }

        return 0;
    }

    /* BMI = weight / (height * height) */
    public static int getBmiLevel(float weightKg, int heightCm, int gender, int age) {

        // Returns 1 below the kind 0 boundary, 3 at or above the kind 1 boundary, else 2. An adult
        // at 70 kg and 175 cm (BMI 22.9) is not under 18.5 nor at 24, so 2. Under age 7 both
        // boundaries are 0, so any positive BMI gives 3.
        float bmi = calcBmi(weightKg, heightCm);

        if (bmi < getBmiBoundary(gender, age, 0)) {
            return 1;
        } else if (bmi >= getBmiBoundary(gender, age, 1)) {
            return 3;
        } else {
            return 2;
        }

    }

    public static float getWeightFromBmi(float bmi, int heightCm) {
        float result;
        // At 175 cm and BMI 21 this is 3.0625 * 21 = 64.3125 before the NumberUtils format and
        // parse round trip trims it.
        result = (heightCm / 100f) * (heightCm / 100f) * bmi;
        result = NumberUtils.parseFloatOrZero(NumberUtils.formatFloat(result));
        return result;
    }

    public static float getIdealWeight(int gender,int age, int heightCm){
        float ideal;
        // Adults aim at BMI 21; minors aim one BMI unit above their kind 0 boundary. Gender 0, age
        // 12, 150 cm: (15.2 + 1) * 2.25 = 36.45 before trimming. Under 7 the boundary is 0, so the
        // aim becomes BMI 1.
        if(age >= 18){
            ideal = getWeightFromBmi(21, heightCm);
        }
        else{
            ideal = getWeightFromBmi(getBmiBoundary(gender, age, 0)+1, heightCm);
        }
        return ideal;
    }

    public static float getBasalMetabolism(float weight, int heightCm, int age, int gender) {
        //kcal
        //gender: 0 male, 1 female

        float result;
        //按年龄分段: 10岁及以下, 11~17, 18~60, 60以上

        if(age <= 10){
            // The three age bands other than 18..60 use weight-only linear formulas and test
            // gender == 0, so every non-zero gender takes the second formula.
            if(gender == 0){
                result = 22.7f * weight + 495;
            }else{
                result = 22.5f * weight + 499;
            }
        }else if(age <= 17){
            if(gender == 0){
                result = 17.5f * weight + 651;
            }else{
                result = 12.2f * weight + 746;
            }
        }else if(age <= 60){
            // Gender enters as a number here, so the 112.4 term is subtracted once for gender 1
            // and not at all for 0. Example gender 0, 70 kg, 175 cm, 30 years: 971.6 + 728 - 102.9
            // + 54.34 = 1651.04.
            result = 13.88f * weight + 4.16f *heightCm - 3.43f * age - 112.4f * gender + 54.34f;
        }else{
            if(gender == 0){
                // Over 60 the linear result is scaled by 0.95: gender 0 at 70 kg gives (945 + 487)
                // * 0.95 = 1360.4.
                result = ((13.5f * weight + 487)) * 0.95f;
            }else{
                result = ((10.5f * weight + 596)) * 0.95f;
            }
        }

        // The NumberUtils format and parse round trip trims the float before it is returned.
        return NumberUtils.parseFloatOrZero(NumberUtils.formatFloat(result));
    }

    /* Energy Consumption Daily = BMR * Activity Factor */
    public static float getActivityCoefficient(int level, int gender) {
        // Level 1 and 2 have their own factors; every other level, including 0 and 4, takes the
        // highest. Gender 0 has one table, every other gender the other.
        if (gender == 0) {
            if (level == 1) {
                return 1.55f;
            } else if (level == 2) {
                return 1.78f;
            } else {
                return 2.1f;
            }
        } else {
            if (level == 1) {
                return 1.56f;
            } else if (level == 2) {
                return 1.64f;
            } else {
                return 1.82f;
            }

        }
    }

    public static int getRecommendedIntake(int gender, int age, float weight,
                                           int heightCm, int level, int grade) {
        // Base is BMR times the factor, truncated toward zero: 1651.04 * 1.55 = 2559.1 gives 2559.
        // Continuing that example, the product is at least 2500, so getCalorieLevel gives 3, grade
        // 4, and 1100 is subtracted, leaving 1459.
        int base = multiplyToInt(getBasalMetabolism(weight, heightCm, age, gender), getActivityCoefficient(level, gender));

        int result = base - getGradeCalories(grade);

        // Minors are floored at 60% of base; adults at 1400 for gender 0 and 1200 for gender 1,
        // while other gender values get no floor. The 1459 in the example is above 1400 and is
        // kept.
        if(age<=17){
            if(result< base*0.6){
                result = (int) (base*0.6);
            }
        }else{
            if(gender == 0 && result < 1400){
                result = 1400;
            }
            if(gender == 1 && result < 1200){
                result = 1200;
            }
        }

        return result;
    }

    public static int getRoundedIntake(int gender, int age, float weight,
                                           int heightCm, int level, int grade) {
        // Buckets the intake: up to 1400 gives 1400, 1401 to 1800 gives 1800, above 1800 gives
        // 2200; the 1459 example becomes 1800.
        int intake = getRecommendedIntake(gender, age, weight, heightCm, level, grade);

        int nutritionteam_index = 0;
        if(intake > 1400) {//超过1400，
            if (intake <= 1800) {
                nutritionteam_index = 1800;
            } else{
                nutritionteam_index = 2200;
            }
        }else{ //小于等于1400，返回1400
            nutritionteam_index = 1400;
        }

        return nutritionteam_index;
    }

    public static int getBaseCalories(int gender, int age, float weight,
                                      int heightCm, int level) {
        // Same float product and truncation as the base inside getRecommendedIntake, so both give
        // the same number for the same inputs.
        int result = (int) (getBasalMetabolism(weight, heightCm, age, gender)
                * getActivityCoefficient(level, gender));
        return result;
    }

    public static int getBaseCaloriesForUser(User user, float weight) {
        return getBaseCalories(user.getGender(),
                DataUtils.ageFromBirthday(user.getBirthday()),
                weight, user.getHeight(), user.getActivityLevel());
    }

    public static int multiplyToInt(float p1, float p2) {
        // The cast truncates toward zero: 2559.1 gives 2559 and -2.5 gives -2.
        return (int) (p1 * p2);
    }

    public static int getRecommendedIntakeForUser(User user, float weight) {
        // The grade is computed from the same user and weight, so the deficit subtracted follows
        // that person's own calorie level.
        return getRecommendedIntake(user.getGender(),
                DataUtils.ageFromBirthday(user.getBirthday()), weight,
                user.getHeight(), user.getActivityLevel(),
                getCalorieGradeForUser(user, weight));
    }

    public static int getDailyIntakeForUser(User user, float weight) {


        // Applies the same 1400, 1800, 2200 banding as getRoundedIntake, starting from the user's
        // recommended intake.
        int intake = getRecommendedIntakeForUser(user, weight);

        int nutritionteam_index = 0;
        if(intake > 1400) {//超过1400，
            if (intake <= 1800) {
                nutritionteam_index = 1800;
            } else{
                nutritionteam_index = 2200;
            }
        }else{ //小于等于1400，返回1400
            nutritionteam_index = 1400;
        }

        return nutritionteam_index;
    }

    private static int getCalorieLevel(int gender, int age, float weight,
                                       int heightCm, int level) {
        int result = 0;
        // Compares the untruncated float product, unlike the int base elsewhere. Gender 0 steps at
        // 1950, 2280 and 2500; every other gender at 1750, 2080 and 2300. Example 2559.1 for
        // gender 0 gives 3.
        float caloric = getBasalMetabolism(weight, heightCm, age, gender)
                * getActivityCoefficient(level, gender);

        LogUtils.debug(TAG, "calery : " + caloric);
        if (gender == 0) {
            if (caloric < 1950) {
                result = 0;
            } else if (caloric < 2280) {
                result = 1;
            } else if (caloric < 2500) {
                result = 2;
            } else {
                result = 3;
            }
        } else {
            if (caloric < 1750) {
                result = 0;
            } else if (caloric < 2080) {
                result = 1;
            } else if (caloric < 2300) {
                result = 2;
            } else {
                result = 3;
            }
        }
        return result;
    }

    public static int getCalorieGrade(int gender, int age, float weight,
                                      int heightCm, int level) {
        // Shifts level 0..3 to grade 1..4, the range getGradeCalories and getFoodQuantity expect.
        int result = getCalorieLevel(gender, age, weight, heightCm, level) + 1;
        return result;
    }

    public static int getCalorieGradeForUser(User user, float weight) {
        // Same calculation as getCalorieGrade with the inputs read from the user; the height is
        // cast to int first.
        int result = getCalorieLevel(user.getGender(),
                DataUtils.ageFromBirthday(user.getBirthday()), weight,
                (int) user.getHeight(), user.getActivityLevel()) + 1;
        return result;
    }

    static int getFoodQuantity(int level, int activity) {
        // Only activity 1 and 2 have tables, each indexed by grade 1..4; any other activity
        // (including 3, which getActivityCoefficient accepts) or grade returns 0.
        if (activity == 1) {
            if (level == 1) {
                return 232;
            } else if (level == 2) {
                return 320;
            } else if (level == 3) {
                return 452;
            } else if (level == 4) {
                return 540;
            }
        } else if (activity == 2) {
            if (level == 1) {
                return 166;
            } else if (level == 2) {
                return 210;
            } else if (level == 3) {
                return 276;
            } else if (level == 4) {
                return 320;
            }
        }

        return 0;
    }

    public static int getFoodQuantityForUser(User user, float weight) {
        // The user's activity level picks the table and the grade comes from the same user and
        // weight.
        return getFoodQuantity(getCalorieGradeForUser(user, weight),
                user.getActivityLevel());
    }

    public static int getGradeCaloriesForUser(User user, float weight) {
        int grade = getCalorieGradeForUser(user, weight);
        return getGradeCalories(grade);
    }

    private static int getGradeCalories(int grade) {
        // Daily deficit per grade: 330, 550, 880, 1100; any other grade gives 0, which makes the
        // divisions in calcDaysToReduce and calcDaysForWeightChange produce Infinity.
        if (grade == 1) {
            return 330;
        } else if (grade == 2) {
            return 550;
        } else if (grade == 3) {
            return 880;
        } else if (grade == 4) {
            return 1100;
        }
        return 0;
    }

    public static int calcDaysToReduce(float reduceKg, int grade) {
        // 7700 kcal per kg over the daily deficit, rounded up: 2 kg at grade 3 is 15400 / 880 =
        // 17.5, so 18. With a 0 deficit the quotient is Infinity and the int cast yields
        // Integer.MAX_VALUE.
        float result = 7700f * reduceKg / getGradeCalories(grade);
        return (int) Math.ceil(result);
    }

    public static int calcDaysForWeightChange(float currentKg,
                                              float originalKg, int grade) {
        int result = 0;
        // Change is current minus target; a negative change means the target is already passed and
        // the result stays 0. Example 75 to 70 kg at grade 2: 5 * 7700 / 550 = 70 days.
        float change = currentKg - originalKg;
        // 超过目标后不计算
        if (change >= 0) {
            result = (int) (Math.ceil(7700f * change / getGradeCalories(grade)));
        }

        return result;
    }

    public static int calcDaysWithIntake(float currentKg, float originalKg,
                                         int intake, int base, int exercise) {
        int result = 0;
        float change = currentKg - originalKg;
        // 超过目标后不计算
        if (change >= 0) {
            // Divisor is intake minus base plus exercise; the rounded-up quotient is returned, and
            // a zero divisor gives Infinity, which the int cast turns into Integer.MAX_VALUE.
            result = (int) (Math.ceil((7700f * change) / (intake - base + exercise)));
        }

        return result;
    }

    public static int calcDaysWithWeeklyPlan(float currentKg, float originalKg,
                                             int intake, int base, int exercise) {
        int result = 0;
        float change = currentKg - originalKg;
        // 超过目标后不计算
        if (change >= 0) {
            // Same as calcDaysWithIntake with the quotient further divided by 7 before rounding
            // up.
            result = (int) (Math.ceil((7700f * change) / (intake - base + exercise) / 7));
        }

        return result;
    }

    public static int calcDaysWithDeficit(float currentKg, float originalKg,
                                          int deficit, int exercise) {
        int result = 0;
        float change = currentKg - originalKg;
        // 超过目标后不计算
        if (change >= 0) {
            // Adding 0.5 before Math.ceil gives 11 for a quotient of 10.0, 11 for 10.3 and 12 for
            // 10.6, so fractions above one half and exact values gain a day over a plain ceiling.
            result = (int) Math.ceil(7700f * change / (deficit + exercise) + 0.5f);
        }

        return result;
    }

    public static int getRemainingDays(User user) {
        int result = 0;
        if (user == null) {
            return result;
        }
        // Deficit passed on is base minus the recommended intake held in originalKg, and the food
        // quantity takes the exercise slot. Example 70 kg to 65 kg: base 2559, intake 1459,
        // deficit 1100, grade 4 at activity 1 gives 540; 5 * 7700 / 1640 = 23.48, plus 0.5 rounds
        // up to 24.
        int grade = getCalorieGradeForUser(user, user.getWeight());
        int base = getBaseCaloriesForUser(user, user.getWeight());
        int originalKg = getRecommendedIntakeForUser(user, user.getWeight());
        int foodQuantity =
                FormulaUtils.getFoodQuantity(grade, user.getActivityLevel());

        result = calcDaysWithDeficit(user.getWeight(), user.getTargetWeight(),
                base - originalKg, foodQuantity);

        return result;
    }

    public static String appendCodeTriple(String source, int code1, int code2, int code3) {
        // A null source starts the list with no separator: (null, 1, 2, 3) gives "1_2_3" and a
        // second call gives "1_2_3;4_5_6". An empty source gets a leading ";".
        if (source == null) {
            source = "";
            source += code1 + "_" + code2 + "_" + code3;
        } else {
            source += ";" + code1 + "_" + code2 + "_" + code3;
        }
        return source;
    }

    public static boolean[] parseSelectedFlags(String selectedString) {
        // Splitting a null string throws NullPointerException. List.contains needs exact tokens.
        // Flags 3 and 4 are never set, and flag 14 only when all four fallback codes added by
        // buildCodeString are present.
        List<String> selectedItems = Arrays.asList(selectedString.split(";"));
        boolean[] source = new boolean[15];
        if (selectedItems.contains("1_1_1") || selectedItems.contains("7_9_1")) {
            source[0] = true;
        }

        if (selectedItems.contains("1_2_1") || selectedItems.contains("7_11_1")) {
            source[1] = true;
        }
        if (selectedItems.contains("1_4_1")) {
            source[2] = true;
        }
        if (selectedItems.contains("1_3_1")) {
            source[5] = true;
        }
        if (selectedItems.contains("7_10_1")) {
            source[6] = true;

        }
        if (selectedItems.contains("7_12_1")) {
            source[7] = true;

        }
        if (selectedItems.contains("8_14_1")) {
            source[8] = true;

        }
        if (selectedItems.contains("8_15_1")) {
            source[9] = true;

        }

        if (selectedItems.contains("8_16_1")) {
            source[10] = true;

        }
        if (selectedItems.contains("8_17_1")) {
            source[11] = true;

        }

        if (selectedItems.contains("9_19_1")) {
            source[12] = true;

        }
        if (selectedItems.contains("9_20_1")) {
            source[13] = true;

        }
        if (selectedItems.contains("1_5_1")
                && selectedItems.contains("7_13_1")
                && selectedItems.contains("8_18_1")
                && selectedItems.contains("9_21_1")) {
            source[14] = true;
        }

        return source;
    }

    public static String buildCodeString(Set<Integer> checkList) {

        // Roughly the inverse of parseSelectedFlags: each checked index adds one to three codes,
        // and indexes 3, 4, 14 and any unknown value add nothing. Codes such as "2_5_0", "3_8_1"
        // and "6_4_0" are written here but parseSelectedFlags does not read them. Code order
        // follows the Set's iteration order.
        List<String> selectedItems = new ArrayList<String>();
        Iterator<Integer> iterator = checkList.iterator();
        while (iterator.hasNext()) {

            switch (iterator.next().intValue()) {
                case 0:
                    selectedItems.add("1_1_1");
                    selectedItems.add("7_9_1");

                    break;
                case 1:
                    selectedItems.add("1_2_1");
                    selectedItems.add("7_11_1");
                    break;
                case 2:
                    selectedItems.add("1_4_1");
                    selectedItems.add("2_5_0");
                    break;
                case 5:
                    selectedItems.add("1_3_1");
                    selectedItems.add("3_8_1");
                    selectedItems.add("6_4_0");
                    break;
                case 6:
                    selectedItems.add("7_10_1");
                    break;
                case 7:
                    selectedItems.add("7_12_1");
                    break;
                case 8:
                    selectedItems.add("8_14_1");
                    break;
                case 9:
                    selectedItems.add("8_15_1");
                    break;
                case 10:
                    selectedItems.add("8_16_1");
                    break;
                case 11:
                    selectedItems.add("8_17_1");
                    break;
                case 12:
                    selectedItems.add("9_19_1");
                    break;
                case 13:
                    selectedItems.add("9_20_1");
                    break;
                default:
                    break;
            }
        }

        // With fewer than four codes, each of four index groups that has nothing checked gets its
        // fallback code. Example {12}: one code, so "1_5_1", "7_13_1" and "8_18_1" are added but
        // not "9_21_1". An empty set gives all four, which parseSelectedFlags reads back as flag
        // 14.
        if (selectedItems.size() < 4) {
            if (!(checkList.contains(0) || checkList.contains(1) || checkList.contains(2) || checkList.contains(5))) {
                selectedItems.add("1_5_1");

            }
            if (!(checkList.contains(0) || checkList.contains(1) || checkList.contains(6) || checkList.contains(7))) {
                selectedItems.add("7_13_1");

            }
            if (!(checkList.contains(8) || checkList.contains(9) || checkList.contains(10) || checkList.contains(11))) {
                selectedItems.add("8_18_1");
            }
            if (!(checkList.contains(12) || checkList.contains(13))) {
                selectedItems.add("9_21_1");
            }
        }

        return NumberUtils.joinList(selectedItems, ";");
    }


    public static ArrayList<Integer> toIndexList(boolean[] source) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // Stops before the last element, so for the 15-flag array index 14 is never listed.
        for (int i = 0; i < source.length - 1; i++) {
            if (source[i]) {
                result.add(Integer.valueOf(i));
            }
        }
        return result;
    }

    public static ArrayList<Integer> parseIndexList(String selectedString) {
        boolean[] source = parseSelectedFlags(selectedString);
        ArrayList<Integer> result = new ArrayList<Integer>();
        // Same loop as toIndexList applied to parseSelectedFlags, so index 14 is skipped here too.
        for (int i = 0; i < source.length - 1; i++) {
            if (source[i]) {
                result.add(Integer.valueOf(i));
            }
        }
        return result;
    }

    public static ArrayList<Integer> parseMergedIndexList(String selectedString) {
        boolean[] source = parseSelectedFlags(selectedString);
        ArrayList<Integer> result = new ArrayList<Integer>();
        // Compacts flag indexes: 0..2 stay; 3, 4 and 5 merge into 3; 6, 7, 8 and 10 shift down by
        // 2; 9 and 11 merge into 7; 12 and 13 shift down by 3. Flags {1, 5, 9, 12} give [1, 3, 7,
        // 9]; flags 10 and 11 give [8, 7], so the output is not always sorted.
        for (int i = 0; i < source.length - 1; i++) {
            if (source[i]) {
                if (0 <= i && i < 3) {
                    result.add(Integer.valueOf(i));
                } else if (i == 3 || i == 4 || i == 5) {
                    if (!result.contains(Integer.valueOf(3))) {
                        result.add(Integer.valueOf(3));
                    }
                } else if ((5 < i && i < 9) || i == 10) {
                    result.add(Integer.valueOf(i - 2));
                } else if (i == 9 || i == 11) {
                    if (!result.contains(Integer.valueOf(7))) {
                        result.add(Integer.valueOf(7));
                    }
                } else if (i > 11) {
                    result.add(Integer.valueOf(i - 3));
                }
            }
        }
        return result;
    }

    public static int getCodeValue(String source, String key) {
        int value = 0;

        // Matches by prefix, so key "1_1" also hits "1_12_0"; the first match's second underscore
        // field is parsed ("1_2_1" with key "1_" gives 2), and 0 is returned with no match. A
        // matching token without "_" throws ArrayIndexOutOfBoundsException; a non-numeric field
        // throws NumberFormatException.
        String[] codeArray = source.split(";");
        for (int i = 0; i < codeArray.length; i++) {
            if (codeArray[i].startsWith(key)) {
                value = Integer.parseInt(codeArray[i].split("_")[1]);
                break;
            }
        }

        return value;
    }


    public static boolean[] parseFlagString(String codeString) {
        // First field is an age (flag 0 when under 18), middle fields are flag indexes, the last
        // maps "1", "2", "3", "5" to flags 6..9. "16,2,4,3" sets 0, 2, 4 and 8. A middle value of
        // 10 or more overflows the array; a single field is read both as age and as last code.
        String[] strArray = codeString.split(",");
        boolean[] result = new boolean[10];

        for (int i = 0; i < strArray.length; i++) {
            if (i == 0 && Integer.valueOf(strArray[0]).intValue() < 18) {
                result[i] = true;
            }
            if (i > 0 && i < strArray.length - 1) {
                if (!TextUtils.isEmpty(strArray[i]) && NumberUtils.isDigits(strArray[i])
                        && Integer.valueOf(strArray[i]).intValue() > 0) {
                    result[Integer.valueOf(strArray[i]).intValue()] = true;
                }
            }
            if (i == strArray.length - 1) {
                if (strArray[i].equals("1")) {
                    result[6] = true;
                } else if (strArray[i].equals("2")) {
                    result[7] = true;
                } else if (strArray[i].equals("3")) {
                    result[8] = true;
                } else if (strArray[i].equals("5")) {
                    result[9] = true;
                }
            }
        }

        return result;
    }

    public static String appendInt(String source, int number) {
        return appendInt(source, number, null);
    }

    public static String appendInt(String source, int number, String separator) {
        // A null separator means a comma and a null source yields just the number: appendInt(null,
        // 5) gives "5", then appendInt("5", 7, "|") gives "5|7".
        if (separator == null) {
            if (source == null) {
                source = "";
                source += number;
            } else {
                source += "," + number;
            }
        } else {
            if (source == null) {
                source = "";
                source += number;
            } else {
                source += separator + number;
            }
        }
        return source;
    }

    public static String joinTwoStrings(String source, String appendString) {
        return joinWithSeparator(source, appendString, null);
    }

    public static String joinWithSeparator(String source, String appendString, String separator) {
        // A null source returns appendString unchanged; a null appendString with a non-null source
        // is concatenated as the text "null". A null separator means a comma.
        if (separator == null) {
            if (source != null) {
                appendString = source + "," + appendString;
            }
        } else {
            if (source != null) {
                appendString = source + separator + appendString;
            }
        }
        return appendString;
    }

    public static boolean[] parseIntFlags(String codeString, int maxValue) {
        // Each comma token is compared as text with "0" through maxValue, so " 3" or "03" do not
        // match; unmatched tokens are ignored and repeats just set the same flag. "1,3,9" with
        // maxValue 5 sets flags 1 and 3.
        String[] strArray = codeString.split(",");

        boolean[] result = new boolean[maxValue + 1];

        for (int j = 0; j < strArray.length; j++) {
            for (int i = 0; i <= maxValue; i++) {
                if (strArray[j].equals("" + i)) {
                    result[i] = true;
                    break;
                }
            }
        }

        return result;
    }

    public static ArrayList<Integer> flagsToIndexList(boolean[] flags) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // Lists every true index in ascending order, including the last one, unlike toIndexList.
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                result.add(Integer.valueOf(i));
            }
        }

        return result;
    }

    public static ArrayList<Integer> parseIntIndexList(String codeString, int maxValue) {
        return flagsToIndexList(parseIntFlags(codeString, maxValue));
    }

    public static int flagsToBitmask(boolean[] boolFries) {
        int result = 0;

        // Adds 2^i for each true flag: [true, false, true] gives 5. The double-to-int cast
        // saturates at Integer.MAX_VALUE from index 31 on.
        for (int i = 0; i < boolFries.length; i++) {
            result = boolFries[i] ? ((int) Math.pow(2, i) + result) : result;

        }
        return result;
    }

    public static boolean[] bitmaskToFlags(int value) {
        // Reads only the low seven bits: 5 gives flags 0 and 2, and higher bits are ignored.
        boolean[] result = new boolean[7];

        for (int i = 0; i < 7; i++) {
            if ((int) Math.pow(2, i) == (value & (int) Math.pow(2, i))) {
                result[i] = true;
            }
        }

        return result;
    }

    public static boolean isBinaryFlag(int gender) {

        // String.valueOf of an int is never empty or "null", so the result depends only on the
        // value being 0 or 1. The other int validators below use the same guard, so only their
        // range tests decide.
        if (!TextUtils.isEmpty(String.valueOf(gender)) && !String.valueOf(gender).equals("null")) {
            if (gender == 0) {
                return true;
            } else if (gender == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isZeroOrOne(String DDC_Q7) {
        // Only text NumberUtils.isDigits accepts reaches parseInt, which throws on a digit string
        // beyond the int range.
        if (NumberUtils.isDigits(DDC_Q7)) {
            int num = Integer.parseInt(DDC_Q7);
            if (num == 0 || num == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public static boolean isValidBirthDate(String birthday) {
        // Age is the year difference only; month and day are ignored, so someone born late in a
        // year counts a year older early the next. Ages 7 through 70 inclusive pass.
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }
        if (!TimeUtils.isValidDateFormat(birthday, "yyyy-MM-dd")) {
            return false;
        }
        int birthYear = TimeUtils.toAndroidTime(TimeUtils.parseDate(birthday)).year;
        long now = System.currentTimeMillis();
        int currentYear = TimeUtils.toAndroidTime(now).year;


        int age = currentYear - birthYear;
        if (age < 7 || age > 70){
            return false;
        }

        return true;
    }

    public static boolean isValidHeight(int height) {
        if (!TextUtils.isEmpty(String.valueOf(height)) && !String.valueOf(height).equals("null")) {
            // Accepts 110 through 220 inclusive.
            if (height < 110 || height > 220) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isValidHeightString(String height) {
        // ExceptionUtils.isInteger gates the text before parseInt, then the int range check
        // decides.
        if (ExceptionUtils.isInteger(height)) {
            if (isValidHeight(Integer.parseInt(height))) {
                return true;
            }
        }

        return false;
    }

    public static boolean isValidWeight(float weight) {
        if (!TextUtils.isEmpty(String.valueOf(weight)) && !String.valueOf(weight).equals("null")) {
            // Accepts 20 through 200 inclusive; NaN fails both comparisons and is rejected.
            if (weight >= 20.0f && weight <= 200.0f) {
                return true;
            }
            return false;
        }

        return false;
    }


    public static boolean isValidWeightString(String weight) {

        // Same 20..200 inclusive range applied to text NumberUtils.isFloatText accepts.
        if (!TextUtils.isEmpty(weight) && NumberUtils.isFloatText(weight)) {
            float wf = NumberUtils.parseFloatOrZero(weight);
            if (wf >= 20.0f && wf <= 200.0f) {
                return true;
            }
        }

        return false;
    }


    public static boolean isValidLevel1to3(int level) {
        if (!TextUtils.isEmpty(String.valueOf(level)) && !String.valueOf(level).equals("null")) {
            // Accepts 1 through 3 inclusive.
            if (level < 1 || level > 3) {
                return false;
            }
            return true;
        }
        return false;
    }


    public static boolean isValidLevel1to3String(String str) {

        // Text accepted as an integer must fall in 1 through 3.
        if (ExceptionUtils.isInteger(str)) {
            int i = Integer.parseInt(str);
            if (i < 1 || i > 3) {
                return false;
            }
            return true;
        }

        return false;
    }


    public static boolean isValidLevel0to5(int level) {
        // Accepts 0 through 5 inclusive.
        if (!TextUtils.isEmpty(String.valueOf(level)) && !String.valueOf(level).equals("null")) {
            if (level < 0 || level > 5) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isValidLevel0to5String(String level) {
        if (ExceptionUtils.isInteger(level)) {
            int i = Integer.parseInt(level);
            if (i < 0 || i > 5) {
                return false;
            }

            return true;
        }
        return false;
    }

    public static boolean isValidUniqueDigitList(String codeList) {
        // Empty or null is valid; "0" is valid only as the sole token. The replaceAll folds each
        // "6," into the next token as a leading zero, so "1,6,2" becomes "1,02" and is read as 1
        // and 2, while a trailing "6" stays and fails the 1..5 range. Tokens that are not digits
        // are skipped; any value repeated fails.
        if (TextUtils.isEmpty(codeList)){
            return true;
        }
        List<String> num = Arrays.asList(codeList.replaceAll("6,", "0").split(","));
        if (num.contains("0")) {
            if (num.size() == 1) {
                return true;
            } else {
                return false;
            }
        }
        // Index 0 stays unused because a "0" token returned earlier.
        int[] count = new int[]{0, 0, 0, 0, 0, 0};
        Iterator<String> iterator = num.iterator();
        while (iterator.hasNext()) {
            String data = iterator.next();
            if (NumberUtils.isDigits(data)) {


                int i = Integer.parseInt(data);
                // 答案范围1~5
                if (i < 1 || i > 5) {
                    return false;
                }
                // 统计每个答案被选的次数
                count[i]++;
            }
        }
        for (int i = 0; i < count.length; i++) {
            // 如果答案重复
            if (count[i] > 1) {
                return false;
            }
        }
        return true;
    }


    //是否为非空的long型
    public static boolean isNonEmptyLong(long time) {
        // The textual form of a long is never empty or "null", so this returns true for every
        // value.
        if (!TextUtils.isEmpty(String.valueOf(time)) && !String.valueOf(time).equals("null")) {
            return true;
        }
        return false;
    }

    //目标体重必须大于低bmi的体重，且小于当前体重
    public static boolean isWeightInRange(float targetWeight, float currentWeight, int gender, int age, int height) {
        if (!TextUtils.isEmpty(String.valueOf(targetWeight)) && !String.valueOf(targetWeight).equals("null")) {
            // Lower bound is the weight at the kind 0 BMI boundary, upper bound the current
            // weight, both inclusive. An adult at 175 cm must be between 18.5 * 3.0625 = 56.66 kg
            // (after trimming) and the current weight; under age 7 the lower bound is 0.
            if (targetWeight >= getWeightFromBmi(getBmiBoundary(gender, age, 0), height) && targetWeight <= currentWeight) {
                return true;
            }
            return false;
        }
        return false;
    }

    //目标体重必须大于低bmi的体重，且小于当前体重
    public static boolean isValueInRange(String targetWeight, String currentWeight, String level, int age, String height) {

        // The parsed level text is passed as the gender argument to getBmiBoundary; bounds are
        // inclusive as in isWeightInRange.
        if (NumberUtils.isFloatText(targetWeight) && NumberUtils.isFloatText(currentWeight)
                && NumberUtils.isDigits(level) && NumberUtils.isDigits(height)) {
            float target = NumberUtils.parseFloatOrZero(targetWeight);
            float goal = getWeightFromBmi(getBmiBoundary(Integer.parseInt(level), age, 0), Integer.parseInt(height));
            float current = NumberUtils.parseFloatOrZero(currentWeight);
            if (target >= goal && target <= current) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidLevel1to4(int level) {
        if (!TextUtils.isEmpty(String.valueOf(level)) && !String.valueOf(level).equals("null")) {
            // Accepts 1 through 4 inclusive.
            if (level < 1 || level > 4) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isValidLevel1to4String(String str) {

        // Text accepted as an integer must fall in 1 through 4.
        if (ExceptionUtils.isInteger(str)) {
            int i = Integer.parseInt(str);
            if (i < 1 || i > 4) {
                return false;
            }
            return true;
        }

        return false;
    }


    /**
     * Log tag shared by the Log and LogUtils calls in this class.
     */
    private static final String TAG = "FormulaUtils";
    private static final float BMI_NORMAL_MIN = 18.5F;
    private static final float BMI_NORMAL_MAX = 23.9F;
    private static final float BMI_IDEAL = 21.0F;


    // 返回用户选择饮食类型
    public static ArrayList<Integer> getUserOptionIndexes() {
        ArrayList<Integer> optionIndexes = new ArrayList<Integer>();
        // A null user gives an empty list; otherwise the diet code string is parsed. indexOf
        // followed by remove(int) deletes by position, avoiding the remove(Object) overload.
        if (AppRoot.getUser() != null) {
            optionIndexes = FormulaUtils
                    .parseIndexList(AppRoot.getUser().getDiet());
            if (optionIndexes.contains(Integer.valueOf(3))) {
                optionIndexes.remove(optionIndexes.indexOf(Integer.valueOf(3)));
            }
            if (optionIndexes.contains(Integer.valueOf(4))) {
                optionIndexes.remove(optionIndexes.indexOf(Integer.valueOf(4)));
            }

        }
        return optionIndexes;
    }


    public static int getAlarmStatus(UserAlarm userAlarm) {

        // 0 without alarm; 3 once the target weight is reached;
        // otherwise 1 while the remaining days are not used up, else 2
        int status = 0;
        User user = AppRoot.getUser();
        // Remaining days are computed before the alarm check. Status 3 uses Float.compare <= 0, so
        // a weight equal to the target counts. With 24 remaining days, 24 days since creation
        // gives 1 and 25 gives 2.
        int max = FormulaUtils.getRemainingDays(user);
        if (userAlarm != null) {
            long days = TimeUtils.daysBetweenTimestampAndToday(userAlarm.getCreateTime());

            if (Float.compare(RecordSyncManager.getInstance().getWeightByTime(
                    System.currentTimeMillis()), user.getTargetWeight()) <= 0) {
                status = 3;
            } else {
                if (max - days >= 0) {
                    status = 1;
                } else {
                    status = 2;
                }
            }
        } else {
            status = 0;
        }

        return status;
    }

    public static boolean shouldShowAlarm(Context context) {
        boolean status = false;
        // The database is opened, queried once for the current username's first type-10 alarm and
        // closed before the status is worked out. Only statuses 2 and 3 show the alarm.
        AlarmDatabase.init(context);
        UserAlarm alarm = AlarmDatabase.getFirstType10Alarm(AppRoot.getUser()
                .getUsername());
        AlarmDatabase.close();

        int alarmStatus = FormulaUtils.getAlarmStatus(alarm);

        if (alarmStatus == 2
                || alarmStatus == 3) {
            status = true;
        }

        return status;
    }

    public static int getOptionalLevel(User user) {
        // A null user gives 0; an unset (0) status gives 1.
        int level = 0;
        // Any non-zero status, including negatives, is returned as is.
        if (user != null) {
            if (user.getStatus() != 0) {
                level = user.getStatus();
            } else {
                level = 1;
            }
        }
        return level;
    }

    public static boolean isUniqueDigitList1to6(String codeList) {
        // Same rules as isValidUniqueDigitList with answers 1..6 and no "6," rewrite; the count
        // array has seven slots with index 0 unused.
        if (TextUtils.isEmpty(codeList)){
            return true;
        }
        List<String> num = Arrays.asList(codeList.split(","));
        if (num.contains("0")) {
            if (num.size() == 1) {
                return true;
            } else {
                return false;
            }
        }
        int[] count = new int[]{0, 0, 0, 0, 0, 0, 0};
        Iterator<String> iterator = num.iterator();

        while (iterator.hasNext()) {
            String data = iterator.next();
            if (NumberUtils.isDigits(data)) {


                int i = Integer.parseInt(data);
                // 答案范围1~6
                if (i < 1 || i > 6) {
                    return false;
                }
                // 统计每个答案被选的次数
                count[i]++;
            }
        }

        for (int i = 0; i < count.length; i++) {
            // 如果答案重复
            if (count[i] > 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidNumericPattern(String codeList) {

        final Matcher matcher;
        final Pattern pattern;
        // Whole-string match of one or two digits, a comma, three digits, a comma and a final 0:
        // "5,123,0" passes and "5,123,1" fails. Empty or null returns false.
        final String pregStr = "^\\d{1,2},\\d{3},0$";
        if (!TextUtils.isEmpty(codeList)) {
            pattern = Pattern.compile(pregStr);
            matcher = pattern.matcher(codeList);
            return matcher.matches();
        }
        return false;
    }


    public static boolean hasAtLeastFourCodes(String codeList) {
        if (!TextUtils.isEmpty(codeList)) {
            // String.split drops trailing empty tokens, so "a;b;c;" counts 3 and fails while
            // "a;;b;c" counts 4 and passes.
            if (codeList.split(";").length >= 4) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isNumericInt(int code) {
        // The outcome rests on NumberUtils.isDigits applied to the decimal text, including any
        // minus sign.
        if (!TextUtils.isEmpty(String.valueOf(code)) && !String.valueOf(code).equals("null")) {
            if (NumberUtils.isDigits(String.valueOf(code))) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static double calcWeightChangeKg(int base, int intake, int exercise) {
        double result = 0;
        // Weekly kg change: int arithmetic first, then division by 7700.0. Example intake 1459,
        // base 2559, exercise 540: -560 * 7 / 7700 = -0.509.
        result = (intake - base + exercise) * 7
                / 7700.0;
        return result;
    }

    public static int getMealLevel(int recommendIntake) {
        int nutritionteam_level= 0;
        // Up to 1400 gives 3, 1401..1800 gives 2, above gives 1, matching the 1400, 1800 and 2200
        // bands of getRoundedIntake in reverse.
        if(recommendIntake<1401){
            nutritionteam_level = 3;
        }else if(recommendIntake<1801){
            nutritionteam_level = 2;
        }else{
            nutritionteam_level = 1;
        }
        return nutritionteam_level;
    }

    public static int getMealLevelForUser(User user, float weight) {
        int nutritionteam_level= 0;

        // Same banding applied to the user's recommended intake.
        int recommendIntake = getRecommendedIntakeForUser(user, weight);

        if(recommendIntake<1401){
            nutritionteam_level = 3;
        }else if(recommendIntake<1801){
            nutritionteam_level = 2;
        }else{
            nutritionteam_level = 1;
        }
        return nutritionteam_level;
    }


    public static int calcExerciseUnits(int exerciseMinutes,int exerciseFrequency){
        int units = 0;
        // Minutes times frequency, rounded to whole hours with a remainder of 30 or more rounding
        // up: 135 gives 2, 150 gives 3, 90 gives 2, and anything up to 60, including 0, gives 1.
        int x =  exerciseMinutes * exerciseFrequency;
        //按小时计，不足半小时的余数舍去，最少为1
        if (x > 60){
            int weight_times = x / 60;
            if (x - (weight_times * 60) >= 30){
                weight_times += 1;
            }
            units = weight_times;
        }else{
            units = 1;
        }
        return units;
    }

    public static float calcBodyFatRate(float bmi, float weightKg, boolean isMale){
        float bodyFatRate = 0;
        // Divides by BMI, so BMI 0 gives Infinity or NaN; the negated test sends NaN and negatives
        // to 0. Male 70 kg at BMI 22.9: (51.8 - 1.878 - 44.74) / 22.9 * 100 = 22.6.
        bodyFatRate = (0.74f * weightKg - 0.082f * bmi - (isMale ? 44.74f : 34.89f)) / bmi * 100;
        if(!(bodyFatRate > 0))
            bodyFatRate =0;
        return bodyFatRate;
    }

    public static int calcPortionAmount(int totalAmount, List<Integer> intakePortions, int mealType){
        // Integer product then /100 truncates: 1459 at portion 35 gives 51065 / 100 = 510.
        return totalAmount * getListValueAt(intakePortions, mealType) / 100;
    }

    public static int getListValueAt(List<Integer> intakePortions, int mealType){
        // mealType is 1-based; 0 or a value beyond the list size throws IndexOutOfBoundsException.
        return intakePortions.get(mealType - 1).intValue();
    }

    public static int percentOf(int maxPercent, float percent) {
        // Adds 0.5 before truncating, rounding half up for non-negative results: 1459 at 30 gives
        // 437.7 + 0.5, so 438.
        return (int) (maxPercent * percent / 100 + 0.5f);
    }

    public static int getJsonIntValue(int allAmount, String json, int mealType) {
        // The meal-type name from NumberUtils is the JSON key; optInt returns 0 for a missing key,
        // so that meal gets 0.
        JSONObject object = JsonUtils.parseJsonObject(json);
        return percentOf(allAmount, object.optInt(NumberUtils.getMealTypeName(mealType)));
    }

    public static int getBracketValue(int rawValue){
        // Strict greater-than steps: 301 gives 80, 300 gives 70, 1 gives 1, and 0 or negatives
        // give 0.
        if(rawValue>300){
            return 80;
        }else if(rawValue>200){
            return 70;
        }else if(rawValue>100){
            return 60;
        }else if(rawValue>60){
            return 50;
        }else if(rawValue>30){
            return 40;
        }else if(rawValue>20){
            return 30;
        }else if(rawValue>10){
            return 20;
        }else if(rawValue>5){
            return 10;
        }else if(rawValue>1){
            return 5;
        }else if(rawValue>0){
            return 1;
        }else{
            return 0;
        }
    }

    public static float getDailyAverage(float total, int days) {
        // Days are raised to at least 7, then turned into weeks rounded half up: 10 days is 1.43 +
        // 0.5, so 1 week; 11 days is 2. A total of 7000 over 11 days returns 3500, the total per
        // week.
        if(days < 7) {
            days = 7;
        }
        int weeks = (int) ((double)days / 7 + 0.5);
        return total / weeks;
    }

    public static int toLevelIndexClamped(int reserve) {
        int result;
        // Non-positive input gives 0; otherwise one step per 5, capped at 99: 1..4 give 1, 5 gives
        // 2, 490 and above give 99.
        if (reserve <= 0) {
            result = 0;
        } else {
            result = reserve / 5 + 1;
        }
        return result > 99 ? 99 : result;
    }

    public static int toLevelIndex(int reserve) {
        // No zero guard: 0 gives 1, -3 gives 1 because int division truncates toward zero, -5
        // gives 0; the cap is still 99.
        int result = reserve / 5 + 1;
        return result > 99 ? 99 : result;
    }

    public static int convertAmount(int rawAmount, String unit, int per100g, Map<String, String> pictures) throws Exception {

        // The first unit scales per100g by the amount over 100, rounded half up: 250 with amount
        // 40 gives 100.5, so 100. The second unit multiplies by 0.2389, "kCal" in any case returns
        // the amount, and any other unit needs a numeric grams-per-unit text in pictures;
        // otherwise an Exception naming the unit is thrown.
        if ("\u514b".equals(unit)) {
            return (int) (per100g * rawAmount / 100.0 + 0.5);

        } else if("\u5343\u7126".equals(unit)) {
            return (int) (rawAmount * 0.2389 + 0.5);

        }else if("kCal".equalsIgnoreCase(unit)){
            return rawAmount;
        } else {
            String pic_g00 = pictures.get(unit);
            if (!TextUtils.isEmpty(pic_g00) && NumberUtils.isFloatText(pic_g00)) {
                return (int) (NumberUtils.parseFloatOrZero(pic_g00) * (per100g * rawAmount) / 100.0 + 0.5);
            }
            throw new Exception("unit is invalid! " + unit);
        }

    }

    public static String[] trimArrayByCountOrNull( int count, String[] array){
        // Count 1 keeps the array, count 0 drops the second-to-last element (["a","b","c"] gives
        // ["a","c"]), other counts return null. With count 0 an array of length 1 or 0 throws from
        // the index or copy.
        if (!FormulaUtils.isBinaryFlag(count)){
            array = null;
        }else if (count != 1){
            String[] tmp = Arrays.copyOf(array,array.length-1);
            tmp[tmp.length-1] = array[array.length-1];
            array = tmp;
        }
        return array;
    }

    public static Map<Long, String> buildFoodJsonMap(List<FoodDetail> foodDetails) {
        Map<Long, String> tmp = new HashMap<Long, String>();
        // Only the first FoodDetail per id is serialised; later duplicates are skipped. Each
        // stored entry is logged.
        for (FoodDetail foodDetail : foodDetails) {

            String foodDetailJso = "";
            Long foodDetailId = foodDetail.getId();
            if (!tmp.containsKey(foodDetailId)) {
                foodDetailJso = JsonUtils.foodDetailToJson(foodDetail).toString();
                tmp.put(foodDetailId, foodDetailJso);

                LogUtils.debug(TAG, "key: = " + foodDetailId);
                LogUtils.debug(TAG, "value: = " + tmp.get(foodDetailId));
            }
        }

        return tmp;
    }

    public static int sumCaloriesAndNutrients(List<Record> queryRecords, List<FoodDetail> foodDetails, float[] result) {
        Map<Long, String> foodJsonMap = buildFoodJsonMap(foodDetails);

        int targetCal = 0;
        float per100gCal;
        float proteinCal = 0;
        float carCal = 0;
        float fatCal = 0;

        for (Record record : queryRecords) {

            // The food JSON is looked up by the record's getUserId value. Grams are the record's
            // "calorie" times 100 over the food's calorie per 100 g: 200 kcal of a 400-per-100 g
            // food is 50 g, and 20 "portein" per 100 g adds 10. Foods under 1 kcal per 100 g count
            // as 0 g.
            JSONObject FoodJsonobject = JsonUtils.parseJsonObject(foodJsonMap.get(record.getUserId()));

            JSONObject TargetJsonobject = JsonUtils.parseJsonObject(record.getNote());
            int weight = TargetJsonobject.optInt("calorie");
            //得到当前克数
            if (FoodJsonobject.optDouble("calorie") < 1){
                per100gCal = 0;
            }else {
                per100gCal = (float) (weight * 100 / FoodJsonobject.optDouble("calorie"));
            }
            targetCal += weight;
            proteinCal += per100gCal * FoodJsonobject.optDouble("portein") / 100.0;
            fatCal += per100gCal * FoodJsonobject.optDouble("fat") / 100.0;
            carCal += FoodJsonobject.optDouble("carbonhydrate") * per100gCal / 100.0;
        }

        // Fat is weighted 2.25 against protein and carbohydrate; result receives percentages in
        // the order protein, fat, carbohydrate, summing to 100. Protein 10, carbohydrate 30, fat 5
        // give a total of 51.25 and shares 19.5, 22.0 and 58.5. result needs at least three slots.
        float totalCal = proteinCal + carCal + 2.25f * fatCal;
        if (!Float.isNaN(totalCal) && totalCal!= 0.0){
            result[0] = proteinCal / totalCal * 100;
            result[1] = fatCal * 2.25f / totalCal * 100;
            result[2] = carCal / totalCal * 100;
        } else {
            result[2] = result[1] = result[0] = 0;
        }

        return targetCal;
    }

    public static float getRemainingCalorieBudget(int gender, int age, float weight, int height, int activity) {
        // The same activity value feeds the activity factor and selects the food table, and level
        // is passed as the grade. Projected loss over 98 days: base 2559, intake 1459, food 540
        // give 1640 * 98 / 7700 = 20.87 kg, so 70 kg returns about 49.13.
        int level = getCalorieGrade(gender, age, weight, height, activity);
        int base = getBaseCalories(gender, age, weight, height, activity);
        int intake = getRecommendedIntake(gender, age, weight, height, activity, level);
        int foodQuantity = FormulaUtils.getFoodQuantity(level, activity);

        float c = (base - intake + foodQuantity) * 98.0f / 7700.0f;
        float result = NumberUtils.parseFloatOrZero(NumberUtils.formatFloat(weight - c));
        return result;
    }

    //当前时间的所处的时间段
    //1: 10:00以前
    //2: 10:00至14:00
    //3: 17:00至19:00
    //4: 其余时间
    public static int getMealTimeSlot(){
        int dinner = 0;

        // Uses the device's default time zone; hours 14..16 and 19..23 fall into slot 4.
        Calendar c= Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);

        if(hour<10){
            dinner = 1;
        }else if(hour<14){
            dinner = 2;
        }else if((hour>=17)&&(hour<19)){
            dinner = 3;
        }else{
            dinner = 4;
        }

        return dinner;
    }

    public static int getCalorieTarget(Integer gender){
       // Gender 1 gives 1200 and every other value 1400; a null Integer throws
       // NullPointerException when unboxed for the comparison.
       int calorie = 1400;
       if(gender == 1){
           calorie = 1200;
       }
       return calorie;
    }

    public static boolean isNewUser(String toDay){
        boolean flag = false;
        try {
            // Compares the first ten characters of the user's getSport text with toDay; fewer than
            // 6 days counts as new. Any exception, such as a null user field or a short string, is
            // caught and logged, and false is returned.
            if(AppRoot.getUser()!=null
                    && TimeUtils.daysBetween(AppRoot.getUser().getSport().substring(0, 10), toDay) < 6){
                flag = true;
            }
        } catch (Exception e) {
            LogUtils.error(AppRoot.getContext(), TAG, "isNewUser error", e);
        }
        return flag;
    }

    public static boolean isRecentUser(String toDay){
        // No null check or catch: a missing user or short getSport text throws to the caller.
        // Fewer than 2 days counts as recent.
        int day = TimeUtils.daysBetween(AppRoot.getUser().getSport().substring(0, 10), toDay);
        return day < 2;
    }

    /** 运动强度, 如 "6.0METs 中强度" */
    public static String formatMets(float mets) {
        return NumberUtils.formatFloat(mets) + "METs " + getIntensityLabel(mets);
    }

    /** 习惯编码 "1,3,5" -> [1, 3, 5] */
    public static ArrayList<Integer> parseHabits(String habits) {
        // Trims each token and skips those NumberUtils.isDigits rejects: " 1, x ,3" gives [1, 3];
        // null or empty gives an empty list.
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(habits)) {
            for (String code : habits.split(",")) {
                if (NumberUtils.isDigits(code.trim())) {
                    result.add(Integer.valueOf(code.trim()));
                }
            }
        }
        return result;
    }

    /** 习惯编码 (从 1 开始) -> 下标 (从 0 开始) */
    public static ArrayList<Integer> toHabitIndexes(List<Integer> habits) {
        // Drops zero and negative codes: [1, 3, 0] gives [0, 2]; a null element throws when
        // unboxed for the comparison.
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (Integer habit : habits) {
            if (habit > 0) {
                result.add(habit - 1);
            }
        }
        return result;
    }
}
