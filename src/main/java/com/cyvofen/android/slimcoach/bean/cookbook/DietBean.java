/*
 * One diet item with a remark, a food name, a calorie, a FoodUnit and an int id.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

public class DietBean implements java.io.Serializable {

	private String remark;
	private String foodName;
	/**
	 * calorie is a String here, unlike the int calorie in CookbookDetail and AnnalInfo. Callers
	 * must parse it before summing.
	 */
	private String calorie;
	/**
	 * unit refers to a FoodUnit object, which is kept by reference, and may be null.
	 */
	private com.cyvofen.android.slimcoach.bean.FoodUnit unit;
	private int id;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public com.cyvofen.android.slimcoach.bean.FoodUnit getUnit() {
		return unit;
	}

	public void setUnit(com.cyvofen.android.slimcoach.bean.FoodUnit unit) {
		this.unit = unit;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
