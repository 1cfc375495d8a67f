/*
 * Serializable food entry with a name, an int scale and calorie, and a Long id. The id is a boxed
 * Long, so it is null until set, and unboxing null throws NullPointerException.
 */
package com.cyvofen.android.slimcoach.bean;

public class DiyFoodInfo implements java.io.Serializable {

	private String foodName;
	private int scale;
	private Long id;
	private int calorie;

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

}
