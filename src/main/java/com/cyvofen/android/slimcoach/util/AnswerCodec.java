/*
 * Encodes questionnaire answers as question_option_value items joined by semicolons, and turns
 * answers into estimates, scores and display texts. The string editing, the sleep and water scores
 * and the resource lookups live here. The rest of the arithmetic is forwarded to FormulaUtils. All
 * methods are static and keep no state.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;

/**
 * 问卷答案的编码和由答案得出的估算 (其余公式见 FormulaUtils)
 */
public class AnswerCodec {

	/** 每千克体重对应的热量 (千卡) */
	private static final float KCAL_PER_KG = 7700f;

	private AnswerCodec() {
	}

	/**
	 * 更新答案中题号为 question 的一项 ("题号_选项_值"), 没有时追加.
	 */
	public static String updateAnswer(String answer, int question, int option, int value) {
		// For question 3, option 2 and value 5, the item is "3_2_5".
		String item = question + "_" + option + "_" + value;
		// A null or empty answer yields just the new item, with no leading semicolon.
		if (answer == null || answer.length() == 0) {
			return item;
		}
		StringBuilder builder = new StringBuilder();
		boolean replaced = false;
		// Parts keep their order. The first part for the question is replaced in place, and any
		// later part for the same question is dropped. For example, ("1_0_4;3_1_2;3_2_9", 3, 2, 5)
		// gives "1_0_4;3_2_5".
		for (String part : answer.split(";")) {
			// The trailing underscore in the prefix stops question 3 from matching items of
			// question 31 or 30.
			if (part.startsWith(question + "_")) {
				if (replaced) {
					continue;
				}
				part = item;
				replaced = true;
			}
			if (builder.length() > 0) {
				builder.append(';');
			}
			builder.append(part);
		}
		// When there is no match, the new item is appended at the end after a semicolon.
		if (!replaced) {
			builder.append(';').append(item);
		}
		return builder.toString();
	}

	/** 减肥难度: 按热量等级可选的前几项 */
	public static String[] buildDegreeNames(int gender, int age, float weight, int height, int laborLevel, String[] difficulties) {
		int grade = FormulaUtils.getCalorieGrade(gender, age, weight, height, laborLevel);
		// The grade is clamped to the range 1 to difficulties.length, so a grade of 0 still yields
		// the first name, and grade 3 with five names yields the first three. difficulties must
		// hold at least one name, because count never drops below 1.
		int count = Math.max(1, Math.min(grade, difficulties.length));
		String[] names = new String[count];
		System.arraycopy(difficulties, 0, names, 0, count);
		return names;
	}

	/** 人群列表 (各性别相同) */
	public static String[] buildGroups(int gender, String[] groups) {
		// Callers get a copy of the array, so changing the result leaves the input array as it
		// was.
		return groups.clone();
	}

	public static float heightToMeter(int heightCm) {
		// For example, 170 cm becomes 1.7.
		return heightCm / 100f;
	}

	/** 按当前饮食和运动, 从 weight 减到标准体重 (BMI 21) 所需天数 */
	public static int estimateDays(float weight, float height, int maxCalories, int dietCalories, int sportCalories) {
		// Height is cut to whole centimetres before the weight for BMI 21 is worked out.
		float target = FormulaUtils.getWeightFromBmi(21, (int) height);
		return FormulaUtils.calcDaysWithIntake(weight, target, maxCalories, dietCalories, sportCalories);
	}

	/** 饮食超过消耗时每周增重 (千克) */
	public static double estimateWeightGain(float weight, int maxCalories, int dietCalories, int sportCalories) {
		// The net daily surplus is multiplied by 7 days and divided by 7700 kcal per kg. For
		// example, diet 2500, max 1800 and sport 300 give 400 × 7 / 7700 ≈ 0.36 kg. A negative
		// result means the diet is below what is burned.
		return (dietCalories - maxCalories - sportCalories) * 7 / (double) KCAL_PER_KG;
	}

	/** 按方案热量每周可减的体重 (千克) */
	public static double getPredictValue(int schemeValue, int baseCalories, int sportCalories) {
		return FormulaUtils.calcWeightChangeKg(schemeValue, baseCalories, sportCalories);
	}

	/** 每天运动消耗目标: 由活动强度和热量等级得出 */
	public static int getSportCalories(int activityLevel, int grade) {
		return FormulaUtils.getFoodQuantity(grade, activityLevel);
	}

	/**
	 * 睡眠评分 0-4: 时长 7-9 小时, 入睡在 21-23 点最好.
	 */
	public static int getSleepGrade(int bedHour, float sleepHours) {
		// Both ranges are inclusive. For example, going to bed at 22 with 6.5 hours of sleep
		// scores 1 + 2 = 3, and going to bed at 1 with 11 hours scores 0.
		int grade = 0;
		if (sleepHours >= 7 && sleepHours <= 9) {
			grade += 2;
		} else if (sleepHours >= 6 && sleepHours <= 10) {
			grade += 1;
		}
		if (bedHour >= 21 && bedHour <= 23) {
			grade += 2;
		} else if (bedHour == 20 || bedHour == 0) {
			grade += 1;
		}
		return grade;
	}

	/** 饮水评分 0-4, 每 500 毫升一级 */
	public static int getWaterGrade(int volumeMl) {
		// Uses integer division, so 1499 ml gives grade 2. Anything from 2000 ml upward caps at 4,
		// and negative volumes floor at 0.
		return Math.max(0, Math.min(4, volumeMl / 500));
	}

	/** 铃声在 R.array.alarm_bells 中的序号, 没有时为 0 */
	public static int getBellIndex(Context context, String bells) {
		// A bells value not found in the array, null included, gives 0, which is the same as the
		// first entry.
		String[] values = context.getResources().getStringArray(R.array.alarm_bells);
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(bells)) {
				return i;
			}
		}
		return 0;
	}

	/** 重复周期文字: 每天, 或所选的星期 (R.array.days_of_week, 第 i 位对应第 i 天) */
	public static String getCycleText(Context context, int daysOfWeek) {
		boolean[] days = FormulaUtils.bitmaskToFlags(daysOfWeek);
		String[] names = context.getResources().getStringArray(R.array.days_of_week);
		StringBuilder builder = new StringBuilder();
		int count = 0;
		for (int i = 0; i < days.length && i < names.length; i++) {
			if (days[i]) {
				if (builder.length() > 0) {
					builder.append(' ');
				}
				builder.append(names[i]);
				count++;
			}
		}
		// The all-days text replaces the list only when the number of set flags equals the flag
		// count, and each of them found a name. If there are flags but none is set, the result is
		// an empty string.
		if (count == days.length) {
			return context.getString(R.string.setting_alarm_cycle_all);
		}
		return builder.toString();
	}

	public static String formatDaysOfWeek(Context context, int daysOfWeek) {
		return getCycleText(context, daysOfWeek);
	}
}
