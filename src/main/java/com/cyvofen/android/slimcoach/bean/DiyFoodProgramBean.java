/*
 * Public String fields with no accessors. Unlike DiyFoodInfo, calorie and scale are text here.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 自定义食谱中的一种食物, 如 {"id":"001","scale":100, "foodName":"猪肉", "calorie":123}
 */
public class DiyFoodProgramBean implements java.io.Serializable {

	public String id;
	public String foodName;
	public String calorie;
	public String scale;
}
