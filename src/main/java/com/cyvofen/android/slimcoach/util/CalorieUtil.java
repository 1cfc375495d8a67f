/*
 * A facade over FormulaUtils for the calorie and plan screens. Most methods forward their
 * arguments to a single FormulaUtils call, and several differently named methods reach the same
 * call, so they return equal values for equal input. A change to a formula in FormulaUtils
 * therefore reaches every alias at once. The scheme-reset checks read the reset date kept in
 * AppPrefs.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;

import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;

/**
 * 热量与计划的计算, 公式在 FormulaUtils
 */
public class CalorieUtil {

	private CalorieUtil() {
	}

	/** 每天运动量 (千卡) */
	public static int getSportMinutes(int grade, int activityLevel) {
		// Takes grade first and activity level second. AnswerCodec.getSportCalories takes them in
		// the opposite order, though both pass grade first to the same formula.
		return FormulaUtils.getFoodQuantity(grade, activityLevel);
	}

	public static int getCalorieLevel(int calories) {
		return FormulaUtils.getMealLevel(calories);
	}

	/**
	 * This is the same call as getIntakeLimit, getDailyCalorie and getDailyCalories.
	 * getTodayCalorie also makes it, using the user's stored weight.
	 */
	public static int getTargetCalorie(User user, float weight) {
		return FormulaUtils.getDailyIntakeForUser(user, weight);
	}

	public static int getIntakeLimit(User user, float weight) {
		return FormulaUtils.getDailyIntakeForUser(user, weight);
	}

	public static int getDailyCalorie(User user, float weight) {
		return FormulaUtils.getDailyIntakeForUser(user, weight);
	}

	public static int getDailyCalories(User user, float weight) {
		return FormulaUtils.getDailyIntakeForUser(user, weight);
	}

	/**
	 * Uses the recommended-intake formula, not the daily-intake formula behind getTargetCalorie.
	 */
	public static int getTargetIntake(User user, float weight) {
		return FormulaUtils.getRecommendedIntakeForUser(user, weight);
	}

	/**
	 * getBalanceCalorie returns the same value.
	 */
	public static int getBaseCalorie(User user, float weight) {
		return FormulaUtils.getBaseCaloriesForUser(user, weight);
	}

	public static int getBalanceCalorie(User user, float weight) {
		return FormulaUtils.getBaseCaloriesForUser(user, weight);
	}

	/**
	 * This is the same call as getSportTarget, getSportTargetCalories and calcBurnCalories.
	 */
	public static int getActivityCalorie(User user, float weight) {
		return FormulaUtils.getFoodQuantityForUser(user, weight);
	}

	public static int getSportTarget(User user, int exerciseLevel, float weight) {
		return FormulaUtils.getFoodQuantityForUser(user, weight);
	}

	public static int getSportTargetCalories(User user, int activityLevel, float weight) {
		return FormulaUtils.getFoodQuantityForUser(user, weight);
	}

	/** 总量中占 percent% 的部分 */
	public static int getPortion(int total, float percent) {
		return FormulaUtils.percentOf(total, percent);
	}

	public static int getMealTargetCalories(int daily, float percent) {
		return FormulaUtils.percentOf(daily, percent);
	}

	/** 计划期内每天可分到的余量 */
	public static int getRemainingCalorie(int dailyCalories, int duration) {
		// Uses integer division, so 1000 over 3 days gives 333. A duration of 0 or less returns
		// dailyCalories unchanged instead of dividing.
		return duration > 0 ? dailyCalories / duration : dailyCalories;
	}

	/** 按消耗与摄入之差, 从 weight 减到 target 的天数 */
	public static int getRecommendValue(float weight, float target, int bmr, int activity, int intake) {
		// The arguments are reordered to match calcDaysWithIntake(weight, target, max, diet,
		// sport): bmr takes the max slot, intake the diet slot and activity the sport slot.
		return FormulaUtils.calcDaysWithIntake(weight, target, bmr, intake, activity);
	}

	public static int getTodayCalorie(User user) {
		// Uses the weight stored on the user, not a weight passed in.
		return FormulaUtils.getDailyIntakeForUser(user, user.getWeight());
	}

	/** 体重所在的 BMI 等级 */
	public static int getScaleLevel(User user, float weight) {
		// Age is worked out from the stored birthday on each call, so the level can change over
		// time while the weight stays the same.
		return FormulaUtils.getBmiLevel(weight, user.getHeight(), user.getGender(), DataUtils.ageFromBirthday(user.getBirthday()));
	}

	public static int getPlanStatus(UserAlarm alarm) {
		// getAlarmMode returns the same status.
		return FormulaUtils.getAlarmStatus(alarm);
	}

	public static int getAlarmMode(UserAlarm alarm) {
		return FormulaUtils.getAlarmStatus(alarm);
	}

	public static int getDaysLeft(User user) {
		return FormulaUtils.getRemainingDays(user);
	}

	public static int getPlanDays(User user) {
		// Unlike getDaysLeft, this returns the stored plan length as is, with no date arithmetic.
		return user.getTargetDays();
	}

	/** 今天重置过方案 */
	public static boolean isSchemeReset(Context context) {
		// True only when TimeUtils finds that the stored reset date is today. needResetScheme and
		// isSchemeChanged return the same answer.
		return TimeUtils.isTodayDate(AppPrefs.getResetSchemeDate());
	}

	public static boolean needResetScheme(Context context) {
		return isSchemeReset(context);
	}

	public static boolean isSchemeChanged(Context context) {
		return isSchemeReset(context);
	}

	/**
	 * parseHabitIds and parseHabitList return the same list.
	 */
	public static ArrayList<Integer> parseHabits(String habits) {
		return FormulaUtils.parseHabits(habits);
	}

	public static ArrayList<Integer> parseHabitIds(String habits) {
		return FormulaUtils.parseHabits(habits);
	}

	public static ArrayList<Integer> parseHabitList(String habits) {
		return FormulaUtils.parseHabits(habits);
	}

	/** 食物记录的热量合计, 营养素比例写入 result */
	public static int calculateFoodCalories(List<Record> records, List<FoodDetail> foods, float[] result) {
		// result is an out-parameter that FormulaUtils fills with the nutrient shares. The caller
		// supplies the array.
		return FormulaUtils.sumCaloriesAndNutrients(records, foods, result);
	}

	/** 每天运动消耗目标 (千卡) */
	public static int calcBurnCalories(User user, Integer height, Float weight) {
		return FormulaUtils.getFoodQuantityForUser(user, weight);
	}
}
