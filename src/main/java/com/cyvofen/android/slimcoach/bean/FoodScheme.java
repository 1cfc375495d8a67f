/*
 * Represents one recommended meal: an id, a title and the list of FoodInfo items that make it up.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.db.entity.FoodInfo;

import java.util.List;

/**
 * 推荐的一餐: 标题和食物
 */
public class FoodScheme implements java.io.Serializable {

	private String id;
	private String title;
	/**
	 * Stored and returned by reference, so edits through getFoods() change this scheme's own list.
	 * It is null until setFoods is called.
	 */
	private List<FoodInfo> foods;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<FoodInfo> getFoods() {
		return foods;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFoods(List<FoodInfo> foods) {
		this.foods = foods;
	}
}
