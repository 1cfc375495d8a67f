/*
 * Describes a user-built food scheme for one meal: a creation time, a title, a meal value and the
 * list of foods in it, all set and read through plain accessors with no checks.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class DiyFoodScheme {
	/**
	 * A boxed Long, so it stays null until set, while meal defaults to 0.
	 */
	private Long createTime;
	private String title;
	private int meal;
	private List<DiyFoodInfo> foodInfoList;

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setMeal(int meal) {
		this.meal = meal;
	}

	public int getMeal() {
		return meal;
	}

	public void setFoodInfoList(List<DiyFoodInfo> foodInfoList) {
		this.foodInfoList = foodInfoList;
	}

	public List<DiyFoodInfo> getFoodInfoList() {
		return foodInfoList;
	}

}
