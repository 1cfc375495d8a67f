/*
 * Holds one food entry of a food scheme: the food's id, name, weight, calories, meal type, unit,
 * image, description and category. Each field is a boxed type, so a missing value stays null.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 食谱方案里的食物。greenDAO entity of table FOOD_SCHEME_DETAIL.
 */
public class FoodSchemeDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A Long that stays null until an id is assigned.
	 */
	private Long id;
	private Integer foodId;
	private String foodName;
	private Integer weight;
	private Integer calories;
	/**
	 * The meal type is a free string; this class does not restrict its values.
	 */
	private String mealType;
	private String unit;
	private String image;
	private String description;
	private String category;

	public FoodSchemeDetail() {
	}

	/**
	 * Returns foodName, so getName and getFoodName always give the same value, and setFoodName
	 * changes both.
	 */
	public String getName() {
		return foodName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getFoodId() {
		return foodId;
	}

	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getCalories() {
		return calories;
	}

	public void setCalories(Integer calories) {
		this.calories = calories;
	}

	public String getMealType() {
		return mealType;
	}

	public void setMealType(String mealType) {
		this.mealType = mealType;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
