/*
 * One food line in a cookbook, with a name, scale, calorie, weight, percent and energy. id and
 * energy are boxed and may be null, while the primitive fields default to 0.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

public class CookbookDetail implements java.io.Serializable {

	/**
	 * id is an Integer, so a missing id is null rather than 0. Unboxing a null id throws
	 * NullPointerException.
	 */
	private Integer id;
	private String foodName;
	private int scale;
	private int calorie;
	private String name;
	private int weight;
	private int percent;
	/**
	 * energy is a nullable Float next to the int calorie. Nothing keeps the two consistent.
	 */
	private Float energy;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public Float getEnergy() {
		return energy;
	}

	public void setEnergy(Float energy) {
		this.energy = energy;
	}

}
