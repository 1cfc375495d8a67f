/*
 * Names each body metric with a numeric id, an English name and a unit string. QNScaleData uses
 * the id and name pairs to label each item it builds, and getItem and getValue find items by these
 * ids. Ids 1–9 are the basic readings, 10–17 further metrics reported by the scale, and 21–31
 * extended values produced by ScaleItemCalculator.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 身体指标的ID、名称与单位
 */
public interface ScaleItemKeys {

    /***  热量单位 */
    String CALORIE_UNIT = "Kcal";

    /*** 体质 */
    int BODY_TYPE_ID = 10;
    /**
     * QNScaleData builds the body type item with valueFormat 1, meaning an integer value.
     */
    String BODY_TYPE_NAME = "body type";
    /**
     * An empty unit string marks a value with no unit, as for BMI, health score and heart index.
     */
    String BODY_TYPE_UNIT = "";

    /*** 蛋白质 */
    int PROTEIN_ID = 11;
    String PROTEIN_NAME = "protein";
    String PROTEIN_UNIT = "%";

    /*** 去脂体重 */
    int LEAN_BODY_WEIGHT_ID = 12;
    String LEAN_BODY_WEIGHT_NAME = "lean body weight";
    String LEAN_BODY_WEIGHT_UNIT = "kg";

    /*** 肌肉量 */
    int MUSCLE_MASS_ID = 13;
    String MUSCLE_MASS_NAME = "muscle mass";
    String MUSCLE_MASS_UNIT = "kg";

    /*** 代谢年龄 */
    int METABOLIC_AGE_ID = 14;
    String METABOLIC_AGE_NAME = "metabolic age";
    /**
     * Unit is the Chinese word for years of age.
     */
    String METABOLIC_AGE_UNIT = "岁";

    /*** 健康评分 */
    int HEALTH_SCORE_ID = 15;
    String HEALTH_SCORE_NAME = "health score";
    String HEALTH_SCORE_UNIT = "";

    /*** 心率 */
    int HEART_RATE_ID = 16;
    String HEART_RATE_NAME = "heart rate";
    /**
     * Unit is the Chinese for beats per minute.
     */
    String HEART_RATE_UNIT = "次/分";

    /*** 心脏指数 */
    int HEART_INDEX_ID = 17;
    String HEART_INDEX_NAME = "heart index";
    String HEART_INDEX_UNIT = "";

    /*** 扩展指标 */

    /***  脂肪量 */
    int FAT_MASS_ID = 21;
    /**
     * Ids 21–31 are appended by QNScaleData only when the device model's added flag is set.
     */
    String FAT_MASS_NAME = "fat mass";
    String FAT_MASS_UNIT = "kg";

    /***  肥胖度 */
    int OBESITY_DEGREE_ID = 22;
    String OBESITY_DEGREE_NAME = "obesity degree";
    String OBESITY_DEGREE_UNIT = "%";

    /***  总水量 */
    int WATER_CONTENT_ID = 23;
    String WATER_CONTENT_NAME = "water content";
    String WATER_CONTENT_UNIT = "kg";

    /***  蛋白质量 */
    int PROTEIN_MASS_ID = 24;
    String PROTEIN_MASS_NAME = "protein mass";
    String PROTEIN_MASS_UNIT = "kg";

    /***  无机盐量 */
    int MINERAL_SALT_ID = 25;
    String MINERAL_SALT_NAME = "mineral salt";
    /**
     * Mineral salt has an empty unit even though the other extended mass values use kg.
     */
    String MINERAL_SALT_UNIT = "";

    /***  最佳体重 */
    int BEST_VISUAL_WEIGHT_ID = 26;
    String BEST_VISUAL_WEIGHT_NAME = "best visual weight";
    String BEST_VISUAL_WEIGHT_UNIT = "kg";

    /***  标准体重 */
    int STAND_WEIGHT_ID = 27;
    String STAND_WEIGHT_NAME = "stand weight";
    String STAND_WEIGHT_UNIT = "kg";

    /***  体重控制 */
    int WEIGHT_CONTROL_ID = 28;
    String WEIGHT_CONTROL_NAME = "weight control";
    String WEIGHT_CONTROL_UNIT = "kg";

    /***  脂肪控制 */
    int FAT_CONTROL_ID = 29;
    String FAT_CONTROL_NAME = "fat control";
    String FAT_CONTROL_UNIT = "kg";

    /***  肌肉控制 */
    int MUSCLE_CONTROL_ID = 30;
    String MUSCLE_CONTROL_NAME = "muscle control";
    String MUSCLE_CONTROL_UNIT = "kg";

    /***  肌肉率 */
    int MUSCLE_MASS_RATE_ID = 31;
    String MUSCLE_MASS_RATE_NAME = "muscle mass rate";
    String MUSCLE_MASS_RATE_UNIT = "%";

    /*********** 所有基础的测量值 *************/

    /***  体重 */
    int WEIGHT_ID = 1;
    /**
     * Weight (id 1) and BMI (id 2) are added to every built measurement, before any
     * model-dependent item.
     */
    String WEIGHT_NAME = "weight";
    String WEIGHT_UNIT = "kg";

    /*** BMI */
    int BMI_ID = 2;
    String BMI_NAME = "BMI";
    String BMI_UNIT = "";

    /*** 体脂率 */
    int BODY_FAT_RATE_ID = 3;
    String BODY_FAT_RATE_NAME = "body fat rate";
    String BODY_FAT_RATE_UNIT = "%";

    /*** 皮下脂肪率 */
    int SUBCUTANEOUS_FAT_ID = 4;
    String SUBCUTANEOUS_FAT_NAME = "subcutaneous fat";
    String SUBCUTANEOUS_FAT_UNIT = "%";

    /*** 内脏脂肪等级 */
    int VISCERAL_FAT_ID = 5;
    String VISCERAL_FAT_NAME = "visceral fat";
    String VISCERAL_FAT_UNIT = "";

    /***  身体水分 */
    int BODY_WATER_RATE_ID = 6;
    String BODY_WATER_RATE_NAME = "body water rate";
    String BODY_WATER_RATE_UNIT = "%";

    /*** 骨骼肌率 */
    int MUSCLE_RATE_ID = 7;
    String MUSCLE_RATE_NAME = "muscle rate";
    String MUSCLE_RATE_UNIT = "%";

    /***  骨量 */
    int BONE_MASS_ID = 8;
    String BONE_MASS_NAME = "bone mass";
    String BONE_MASS_UNIT = "kg";

    /*** 基础代谢率 */
    int BMR_ID = 9;
    /**
     * BMR has a name but no unit constant, unlike every other metric here.
     */
    String BMR_NAME = "BMR";
}
