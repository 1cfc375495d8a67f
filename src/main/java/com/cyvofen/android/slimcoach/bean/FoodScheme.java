package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.db.entity.FoodInfo;

import java.util.List;

/**
 * 推荐的一餐: 标题和食物
 */
public class FoodScheme implements java.io.Serializable {

	private String id;
	private String title;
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
}
