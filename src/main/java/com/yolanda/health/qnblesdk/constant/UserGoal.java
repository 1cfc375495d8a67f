/*
 * User goal choices, each with a Chinese label and an int value; values run 0–3, then 5–7, with no
 * 4.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 用户目的
 */
public enum UserGoal {

    GOAL_NONE("未选择目标", 0), // 未选择目标
    GOAL_LOSE_FAT("减脂", 1), // 减脂
    GOAL_STAY_HEALTH("保持健康", 2), // 保持健康
    GOAL_GAIN_MUSCLE("增肌", 3), // 增肌
    POWER_OFTEN_EXERCISE("每周数次力量型运动，如器械练习", 5), // 每周数次力量型运动，如器械练习
    POWER_LITTLE_EXERCISE("基础不错，但缺乏系统性训练", 6), // 基础不错，但缺乏系统性训练
    POWER_OFTEN_RUN("每周数次有氧型运动，如跑步", 7); // 每周数次有氧型运动，如跑步

    private String name;
    private int value;

    UserGoal(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Enum constants are shared singletons, so setValue or setName changes the constant for every
     * caller in the process.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

}
