package com.cyvofen.android.slimcoach.utils;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公式类
 * 
 * @brief 这是程序中用到的所有参数的计算公式
 */
public class Formula {

	/** TAG for log */
	private static final String TAG = "Formula";

	/** BMI 值标准体重 */
	private static final float BMI_STANDARD = 21F;
	/** BMI 值 最低 */
	private static final float BMI_LOWEST = 18.5F;
	/** BMI 值 最高 */
	private static final float BMI_HIGHEST = 23.9F;

	/**
	 * 
	 * BMI计算公式 desc: {体质指数(BMI)=体重(kg)÷身高^2(m)}
	 * 
	 * @param weight
	 *            体重kg
	 * @param height
	 *            身高 cm
	 * @return 体质指数
	 */
	public static float getBmi(float weight, int height) {
		// Height arrives in centimetres and is squared in metres, so 70 kg at 175 cm gives 70 /
		// 3.0625 ≈ 22.86. A height of 0 yields Infinity, or NaN when weight is also 0.
		float mBmi;
		float cheight = height / 100f;
		mBmi = weight / (cheight * cheight);

		return mBmi;
	}

	/**
	 * 
	 * 建议体重范围计算式 desc: {建议体重范围：最低=18.5x身高(m)^2，最高=23.9x身高(m)^2}
	 * 
	 * @param height
	 *            身高cm
	 * @return 体重范围
	 */
	public static String getWeightRange(int height) {
		float min;
		float max;
		float cheight = height / 100f;
		// The bounds are BMI 18.5 and 23.9 times height squared, so 170 cm gives 53.465 and 69.071
		// before DataUtils formats them and joins them with "~".
		min = BMI_LOWEST * (cheight * cheight);
		max = BMI_HIGHEST * (cheight * cheight);

		DecimalFormat dFormat = DataUtils.getDecimalFormat();
		String result = dFormat.format(min) + "~" + dFormat.format(max);
		return result;
	}

	/**
	 * 
	 * 标准体重计算式 desc: {标准体重=21的计算式}
	 * 
	 * @param height
	 *            身高cm
	 * @return 标准体重
	 */
	public static float getStandardWeight(int height) {
		float standardWeight;
		float cheight = height / 100f;
		// 170 cm gives 21 × 2.89 = 60.69 kg.
		standardWeight = BMI_STANDARD * (cheight * cheight);
		return standardWeight;
	}

	/**
	 * 根据每日饮食减少的卡路换算成减重情况
	 * 
	 * 一公斤脂肪大约需要燃烧7700千卡热量，按10天减少的卡路里计算减轻的体重
	 * 
	 * @param user
	 *            用户
	 * @param degree
	 *            计划难度
	 * @return 估计减轻体重
	 */
	public static float getReduceWeightByDailyDietReduce(User user, int degree) {
		float reducWeight;
		// This uses the clamped deficit, so the estimate follows the intake floors. 550 kcal a day
		// gives 5500 / 7700 ≈ 0.71 kg over 10 days.
		int deficientCal = getKaByDegree(user, degree);
		reducWeight = deficientCal * 10 / 7700f;

		return reducWeight;
	}

	/**
	 * 根据身材指数类型获得种类
	 * 
	 * @param type
	 *            身材指数类型
	 * @return 类别
	 */
	public static int getCatogory(int type) {
		return type;
	}

	/**
	 * 减掉lose千克还需要多久
	 * 
	 * @param lose
	 *            需要减掉的体重
	 * @param hardlel
	 *            难度
	 * @return 需要的天数
	 */
	public static int getNeededDays(float lose, int hardlel) {
		// Levels here run 0 to 3, unlike the 1 to 4 used by getKaByDegree and the sports methods.
		// Any other value leaves the divisor at 0, so the cast yields Integer.MAX_VALUE for a
		// positive loss.
		double hardd = 0;
		if (hardlel == 0) {
			// 最容易
			hardd = 0.3;
		} else if (hardlel == 1) {
			// 容易
			hardd = 0.5;
		} else if (hardlel == 2) {
			// 困难
			hardd = 0.8;
		} else if (hardlel == 3) {
			// 最困难
			hardd = 1.0;
		}
		// hardd acts as kilograms per 7 days, so losing 5 kg at level 1 takes ceil(5 × 7 / 0.5) =
		// 70 days.
		return (int) Math.ceil(lose * 7 / hardd);
	}

	/**
	 * 每天最大需要减去卡路里数量 每天摄入 最少 男性 1400KC 女性 1200KC
	 * 
	 * @param bm
	 *            代谢
	 * @param pal
	 *            劳动系数
	 * @param k
	 *            性别：0,男性, 1 女性
	 * @return 最大卡路里
	 */
	public static float getMostLoseKa(float bm, float pal, int k) {

		// Any k other than 0 takes the 1200 kcal floor. The result turns negative when bm × pal is
		// below the floor.
		if (k == 0) {
			// 男性
			return (bm * pal - 1400);
		} else {
			return (bm * pal - 1200);
		}

	}

	/**
	 * 根据每天需要减少的卡路里数量计算每天得减少多少千克
	 * 
	 * @param loseKa
	 *            每天需要减少的卡路里数量
	 * @return 实际减掉的千克
	 */
	public static float getLoseWeightPerDay(float loseKa) {
		// Steps are 110 kcal wide, one tenth of a kilogram each, so 450 kcal gives 0.4. Anything
		// under 220 still returns 0.1, and 1100 or more is capped at 1.0. NaN fails every test and
		// falls through to 1.
		if (loseKa < 110) {
			return 0.1f;
		}
		if (loseKa >= 110 && loseKa < 220) {
			return 0.1f;
		}
		if (loseKa >= 220 && loseKa < 330) {
			return 0.2f;
		}
		if (loseKa >= 330 && loseKa < 440) {
			return 0.3f;
		}
		if (loseKa >= 440 && loseKa < 550) {
			return 0.4f;
		}
		if (loseKa >= 550 && loseKa < 660) {
			return 0.5f;
		}
		if (loseKa >= 660 && loseKa < 770) {
			return 0.6f;
		}
		if (loseKa >= 770 && loseKa < 880) {
			return 0.7f;
		}
		if (loseKa >= 880 && loseKa < 990) {
			return 0.8f;
		}
		if (loseKa >= 990 && loseKa < 1100) {
			return 0.9f;
		}
		if (loseKa >= 1100) {
			return 1f;
		}
		return 1f;
	}

	/**
	 * 需要计算用户 运动的频率
	 * 
	 * @param hardLel
	 * @return
	 */
	public static int getNumForSports(int hardLel) {
		// Levels outside 1 to 4, including 0, keep the default of 2 sessions.
		int i = 2; // 默认2次
		if (hardLel == 1) {
			i = 2;
		} else if (hardLel == 2) {
			i = 3;
		} else if (hardLel == 3) {
			i = 3;
		} else if (hardLel == 4) {

			i = 3;
		}
		return i;
	}

	/**
	 * 运动的时间
	 * 
	 * @param hardLel
	 * @return
	 */
	public static int getTimeForSports(int hardLel) {
		// Levels outside 1 to 4 keep the default of 30 minutes.
		int i = 30; // 默认30分钟
		if (hardLel == 1) {
			i = 30;
		} else if (hardLel == 2) {
			i = 30;
		} else if (hardLel == 3) {
			i = 40;
		} else if (hardLel == 4) {

			i = 50;
		}
		return i;
	}

	/**
	 * 根据计划难度获取每天需要减少的卡路里
	 * 
	 * @param user
	 *            用户
	 * @param degree
	 *            计划难度
	 * @return 每天减少的卡路里
	 */
	public static synchronized int getKaByDegree(User user, int degree) {

		// Unknown degrees fall back to the degree 1 deficit of 330 kcal.
		int deficientCal = 330; // 卡路里

		switch (degree) {
		case 1:
			deficientCal = 330;
			break;
		case 2:
			deficientCal = 550;
			break;
		case 3:
			deficientCal = 880;
			break;
		case 4:
			deficientCal = 1100;
			break;
		default:
			deficientCal = 330;
			break;
		}

		int age = DateTimeUtil.getAge(user);
		float BM = getBM(Float.valueOf(user.getWeight()), user.getHeight(),age,user.getGender());
		float PAL = getPAL(user.getLabor_level(), user.getGender());

		// BM × PAL is the daily need. The deficit is then cut so intake stays at or above 60% of
		// it up to age 17, or at 1400 kcal for men and 1200 for women from 18.
		int losing_limit = (int) (BM * PAL);

		int real_ka = losing_limit - deficientCal;

		if (user.gender == 0) {
			if (age <= 17) {
				if (real_ka < losing_limit * 0.6) {
					real_ka = (int) (losing_limit * 0.6);
					deficientCal = losing_limit - real_ka;
				}
			} else {

				// For a need of 2000 at degree 4, 2000 − 1100 = 900 is raised to 1400, so the
				// returned deficit is 600. A need below the floor makes the deficit negative.
				if (real_ka < 1400) {
					real_ka = 1400;
					deficientCal = losing_limit - real_ka;
				}
			}

		} else {
			if (age <= 17) {
				if (real_ka < losing_limit * 0.6) {
					real_ka = (int) (losing_limit * 0.6);
					deficientCal = losing_limit - real_ka;
				}
			} else {
				if (real_ka < 1200) {
					real_ka = 1200;
					deficientCal = losing_limit - real_ka;
				}
			}

		}

		return deficientCal;
	}

	/**
	 * 特殊获取kcal的功能
	 * 
	 */
	public static int getCalByDegree(int planDegree, int mLabor_level) {

		// Only labour levels 1 and 2 with degrees 1 to 4 have values. Every other pair returns 0.
		int deficientCal = 0;

		if (mLabor_level == 1) {
			// 轻度
			if (planDegree == 1)
				deficientCal = 232;
			if (planDegree == 2)
				deficientCal = 320;
			if (planDegree == 3)
				deficientCal = 452;
			if (planDegree == 4)
				deficientCal = 540;

		} else if (mLabor_level == 2) {
			// 中
			if (planDegree == 1)
				deficientCal = 166;
			if (planDegree == 2)
				deficientCal = 210;
			if (planDegree == 3)
				deficientCal = 276;
			if (planDegree == 4)
				deficientCal = 320;
		}

		return deficientCal;
	}

	/**
	 * 根据年龄 获取 对应性别的 bmi的建议值 男性
	 * 
	 * @param age
	 *            ,年龄
	 * @param lowOrHigh
	 *            0代表最低
	 * @return 对应的bmi
	 */
	public static double getMenBmiByAgeAndLow(int age, int lowOrHigh) {
		// 0 asks for the lower bound and any other value for the upper. Ages below 7 match no row
		// and return 0.
		switch (lowOrHigh) {
		case 0:
			// 最低标准 对应年龄,

			if (age >= 18) {
				return 18.5;
			} else if (age >= 17) {
				return 18.0;
			} else if (age >= 16) {
				return 17.4;
			} else if (age >= 15) {
				return 16.8;
			} else if (age >= 14) {
				return 16.2;
			} else if (age >= 13) {
				return 15.7;
			} else if (age >= 12) {
				return 15.2;
			} else if (age >= 11) {
				return 14.8;
			} else if (age >= 10) {
				return 14.5;
			} else if (age >= 9) {
				return 14.3;
			} else if (age >= 8) {
				return 14.1;
			} else if (age >= 7) {
				return 14.0;
			}

			break;
		default:
			// 最高标准
			if (age >= 18) {
				return 23.9;
			} else if (age >= 17) {
				return 23.8;
			} else if (age >= 16) {
				return 23.5;
			} else if (age >= 15) {
				return 23.1;
			} else if (age >= 14) {
				return 22.6;
			} else if (age >= 13) {
				return 21.9;
			} else if (age >= 12) {
				return 21.0;
			} else if (age >= 11) {
				return 20.3;
			} else if (age >= 10) {
				return 19.6;
			} else if (age >= 9) {
				return 18.9;
			} else if (age >= 8) {
				return 18.1;
			} else if (age >= 7) {
				return 17.4;
			}
			break;
		}
		return 0;
	}

	/**
	 * 
	 * desc: 根据年龄 获取 对应性别的 bmi的建议值 女性
	 * 
	 * @param age
	 *            ,年龄
	 * @param lowOrHigh
	 *            0代表最低
	 * @return 对应的bmi
	 */
	public static double getWomenBmiByAgeAndLow(int age, int lowOrHigh) {
		// Same layout as the men's table: 0 means the lower bound, and ages below 7 return 0.
		switch (lowOrHigh) {
		case 0:
			// 最低标准
			if (age >= 18) {
				return 18.5;
			} else if (age >= 17) {
				return 18.2;
			} else if (age >= 16) {
				return 17.8;
			} else if (age >= 15) {
				return 17.3;
			} else if (age >= 14) {
				return 16.7;
			} else if (age >= 13) {
				return 16.1;
			} else if (age >= 12) {
				return 15.5;
			} else if (age >= 11) {
				return 15.0;
			} else if (age >= 10) {
				return 14.6;
			} else if (age >= 9) {
				return 14.3;
			} else if (age >= 8) {
				return 14.1;
			} else if (age >= 7) {
				return 13.9;
			}

			break;
		default:
			// 最高标准
			if (age >= 18) {
				return 23.9;
			} else if (age >= 17) {
				return 23.8;
			} else if (age >= 16) {
				return 23.7;
			} else if (age >= 15) {
				return 23.4;
			} else if (age >= 14) {
				return 23.0;
			} else if (age >= 13) {
				return 22.6;
			} else if (age >= 12) {
				return 21.9;
			} else if (age >= 11) {
				return 21.1;
			} else if (age >= 10) {
				return 20.0;
			} else if (age >= 9) {
				return 19.0;
			} else if (age >= 8) {
				return 18.1;
			} else if (age >= 7) {
				return 17.2;
			}
			break;
		}
		return 0;
	}

	/**
	 * 基础代谢_BM
	 * 【10岁及以下】 男：22.7×体重(千克)＋495 女：22.5×体重(千克)＋499
	 * 【11-17岁】 男：17.5×体重(千克)＋651 女：12.2×体重(千克)＋746
	 * 【18-60岁】 13.88×体重(千克)＋4.16×身高(厘米)－3.43×年龄(岁)－112.4×性别＋54.34
	 * 【61岁及以上】 男：(13.5×体重(千克)+487)×0.95 女：(10.5×体重(千克)+596)×0.95
	 * 
	 * @param weightKg
	 *            体重kg
	 * @param lengthCm
	 *            身高cm
	 * @param age
	 *            岁
	 * @param sex
	 *            0 为男，1为女
	 */
	public static float getBM(float weightKg, int lengthCm, int age, int sex) {
		float BM = 0;
		float tem;

		// Height only enters the 18 to 60 formula. There sex is a multiplier, so it must be 0 or
		// 1, while the other bands treat any non-zero sex as female.
		if (age <= 10) {
			if (sex == 0) {
				// 男
				tem = 22.7f * weightKg + 495;
			} else {
				// 女
				tem = 22.5f * weightKg + 499;
			}
		} else if (age <= 17) {
			// 11-17为大龄童
			if (sex == 0) {
				// 男
				tem = 17.5f * weightKg + 651;
			} else {
				// 女
				tem = 12.2f * weightKg + 746;
			}
		} else if (age <= 60) {
			// 【18-60】
			tem = (float) (13.88 * weightKg + 4.16 * lengthCm - 3.43 * age - 112.4
					* sex + 54.34);
		}

		else {
			if (sex == 0) {
				// 男
				tem = (13.5f * weightKg + 487) * 0.95f;
			} else {
				// 女
				tem = (10.5f * weightKg + 596) * 0.95f;
			}
		}
		// For the 18 to 60 band, a 70 kg, 175 cm, 30-year-old male gives 971.6 + 728 − 102.9 +
		// 54.34 = 1651.04 before DataUtils.formateFloat.
		BM = DataUtils.formateFloat(tem);
		return BM;

	}

	/**
	 * 建议每日摄入的热量
	 * 
	 * @param user
	 *            用户
	 * @param plane
	 *            减肥计划
	 * @return 建议摄入的卡路里
	 */
	public static synchronized int getSuggestEnergy(User user, Plan plane) {
		// 根据计划的目标体重和 基础代谢 生活劳动 计
		int deficientCal = 330; // 卡路里

		int age = DateTimeUtil.getAge(user);

		// Both methods are synchronized on Formula.class, so this nested call reenters the same
		// lock.
		deficientCal = getKaByDegree(user, plane.getDegree());

		// 已达到目标体重时不再减少摄入
		if (Float.valueOf(user.getWeight()) <= Float.valueOf(plane
				.getTargetWeight())) {
			// With no deficit the result is the full BM × PAL, still raised to the floors below if
			// that is lower.
			deficientCal = 0;
		}

		float BM = getBM(Float.valueOf(user.getWeight()), user.getHeight(),
				age, user.getGender());
		float PAL = getPAL(user.getLabor_level(), user.getGender());

		int losing_limit = (int) (BM * PAL);

		int suggest_daily_energy = losing_limit - deficientCal;

		// These are the same floors as getKaByDegree, so for a non-zero deficit the clamped
		// deficit and this intake add up to BM × PAL.
		if (user.gender == 0) {
			if (age <= 17) {
				if (suggest_daily_energy < losing_limit * 0.6) {
					suggest_daily_energy = (int) (losing_limit * 0.6);
				}
			} else {

				if (suggest_daily_energy < 1400) {
					suggest_daily_energy = 1400;
				}
			}

		} else {
			if (age <= 17) {
				if (suggest_daily_energy < losing_limit * 0.6) {
					suggest_daily_energy = (int) (losing_limit * 0.6);
				}
			} else {
				if (suggest_daily_energy < 1200) {
					suggest_daily_energy = 1200;
				}
			}

		}

		return suggest_daily_energy;
	}

	/**
	 * 
	 * desc: [邮箱校验的工具类] detail: [邮箱校验]
	 * 
	 * @param strEmail
	 * @return
	 * @return boolean [返回类型]
	 */
	public static boolean isEmail(String strEmail) {
		if (TextUtils.isEmpty(strEmail))
			return false;

		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		if (!m.matches()) {
			return false;
		} else {
			return true;
		}

	}

	// --------------------------------------------
	/**
	 * 
	 * desc: 是否是手机号码
	 * 
	 * @param phoneNum
	 * @return
	 * @return boolean [返回类型]
	 */
	public static boolean isCellphone(String phoneNum) {

		if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 8)
			return false;

		// This accepts exactly 11 digits starting with 1, so the regex alone already rejects
		// strings shorter than 8.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phoneNum);

		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 判断腰臀比是否正常 肥胖程度：腰臀比 正常：女性<0.8，男性<0.9 偏胖：女性≥0.8，男性≥0.9 腹型肥胖：女性≥1.0，男性≥1.0
	 * 
	 * @param gender
	 *            性别：0,男性, 1 女性
	 * @param waistline
	 *            腰围
	 * @param hips
	 *            臀围
	 * @return
	 */
	public static Integer isWaistLineNormal(int gender, int waistline, int hips) {
		if (gender == 0) {
			// Returns a string resource id. A ratio equal to the threshold counts as unnormal. Hips
			// of 0 give Infinity and count as unnormal, while 0/0 is NaN and counts as normal.
			if ((float) waistline / (float) hips >= 0.9f) {
				return R.string.unnormal;
			} else {
				return R.string.normal;
			}
		} else {
			if ((float) waistline / (float) hips >= 0.8f) {
				return R.string.unnormal;
			} else {
				return R.string.normal;
			}
		}
	}

	/**
	 * 
	 * 统计这期减肥中的成功率
	 * 
	 * 星星累积数 /5 +1 ，最高为99%
	 * 
	 * @param stars
	 *            星星
	 * @return
	 */
	public static int getSlimSuceesRate(int stars) {
		// Integer division means 0 to 4 stars give 1 and 490 stars give 99. The cap applies from
		// 495.
		int rate = stars / 5 + 1;
		if (rate > 99) {
			rate = 99;
		}
		return rate;
	}

	/**
	 * 劳动系数_PAL 1 轻 2 中 ,3 重
	 * @param sex
	 *            0 为男生
	 * @return
	 */
	public static float getPAL(int laberlevel, int sex) {

		// Any labour level other than 1 or 2, including 0, gets the heavy factor.
		if (sex == 0) {
			// 男生
			if (laberlevel == 1) {
				return 1.55f;
			} else if (laberlevel == 2) {
				return 1.78f;
			} else {
				return 2.1f;
			}

		} else {
			// 女生
			if (laberlevel == 1) {
				return 1.56f;
			} else if (laberlevel == 2) {
				return 1.64f;
			} else {
				return 1.82f;
			}

		}

	}

	/**
	 * 获取等级
	 * @param gender
	 *            0 为男生
	 * @return
	 */
	public static int getUserLel(int gender, int age, float weight, int height,
			int labor_level) {

		int lel = 0;

		float BM = getBM(weight, height, age, gender);
		float PAL = getPAL(labor_level, gender);

		// The male BM of 1651.04 kcal at PAL 1.55 gives about 2559, which is level 3.
		float calery = BM * PAL;
		if (gender == 0) {
			// 男生
			// <1950为0，1950-2280为1，2280-2500为2，>=2500为3

			if (calery < 1950) {
				lel = 0;
			} else if (calery < 2280) {
				lel = 1;
			} else if (calery < 2500) {
				lel = 2;
			} else {

				lel = 3;
			}
		} else {
			// 女生
			// <1750为0，1750-2080为1，2080-2300为2，>=2300为3
			if (calery < 1750) {
				lel = 0;
			} else if (calery < 2080) {
				lel = 1;
			} else if (calery < 2300) {
				lel = 2;
			} else {
				lel = 3;
			}
		}

		return lel;
	}

	/** 运动消耗 (千卡) = 运动分钟 * 体重 * 3.5 * METs / 200 */
	public static double calculateSportCalorie(float mets, int minutes, float weight) {
		return FormulaUtils.calcExerciseCalories(weight, minutes, mets);
	}
}
