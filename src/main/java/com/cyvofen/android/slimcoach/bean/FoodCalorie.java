/*
 * Carries one food's fat, protein, carbohydrate and calorie figures, each kept as a String exactly
 * as set, with no parsing or unit conversion.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 食物热量
 */
public class FoodCalorie implements Serializable {
	/**
	 * 脂肪
	 */
	private String mFat;
	/**
	 * 蛋白质
	 */
	private String mProtein;
	/**
	 * 碳水化合物
	 */
	private String mCarbon;
	/**
	 * 热量
	 */
	private String mCalorie;

	public String getFat() {
		return mFat;
	}

	public void setFat(String fat) {
		mFat = fat;
	}

	public String getProtein() {
		return mProtein;
	}

	/**
	 * The parameter spelled portein is stored into mProtein, so callers pass the protein figure
	 * here.
	 */
	public void setProtein(String portein) {
		mProtein = portein;
	}

	public String getCarbon() {
		return mCarbon;
	}

	public void setCarbon(String carbon) {
		mCarbon = carbon;
	}

	public String getCalorie() {
		return mCalorie;
	}

	public void setCalorie(String calorie) {
		mCalorie = calorie;
	}
}
