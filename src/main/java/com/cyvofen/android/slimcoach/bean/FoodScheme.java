package com.cyvofen.android.slimcoach.bean;

public class FoodScheme {

	private String foods;
	private String id;

	public String getFoods() {
		return foods;
	}

	public void setFoods(String foods) {
		this.foods = foods;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
