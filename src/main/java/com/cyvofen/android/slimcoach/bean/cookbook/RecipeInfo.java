/*
 * Holds recipe screen state in one lazily created shared instance: food and DIY lists of string
 * maps, recipe images, the recipe id, meal code, status and source string. Because the constructor
 * is private, callers reach it only through get. clear empties the three lists in place but keeps
 * the id, meal, status and from values.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecipeInfo {

	static RecipeInfo instance = null;

	/**
	 * Both map lists start as empty ArrayLists, while mRecipeImage stays null until setRecipeImage
	 * runs.
	 */
	private List<Map<String, String>> mListForFood = new ArrayList<Map<String, String>>();

	private List<Map<String, String>> diyList = new ArrayList<Map<String, String>>();

	private List<RecipeImageBean> mRecipeImage;

	private int recipeId;

	private int meals = 0;// 1 早餐； 2 中餐；3晚餐；4 加餐;

	private int recipeStatus;
	private String from;

	private RecipeInfo() {

	}

	public static RecipeInfo get() {
		if (instance == null) {
			instance = new RecipeInfo();
		}
		return instance;
	}

	/**
	 * Empties each list in place rather than replacing it, so any caller still holding one of
	 * these lists sees it emptied too. The null checks matter because the setters accept null.
	 */
	public void clear() {

		if (mListForFood != null) {
			mListForFood.clear();
		}

		if (diyList != null) {
			diyList.clear();
		}

		if (mRecipeImage != null) {
			mRecipeImage.clear();
		}
	}

	public List<Map<String, String>> getListForFood() {
		return mListForFood;
	}

	public void setListForFood(List<Map<String, String>> listForFood) {
		this.mListForFood = listForFood;
	}

	public List<Map<String, String>> getDiyList() {
		return diyList;
	}

	public void setDiyList(List<Map<String, String>> diyList) {
		this.diyList = diyList;
	}

	public List<RecipeImageBean> getRecipeImage() {
		return mRecipeImage;
	}

	public void setRecipeImage(List<RecipeImageBean> recipeImage) {
		this.mRecipeImage = recipeImage;
	}

	public int getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(int recipeId) {
		this.recipeId = recipeId;
	}

	public int getMeals() {
		return meals;
	}

	public void setMeals(int datas) {
		this.meals = datas;
	}

	public int getRecipeStatus() {
		return recipeStatus;
	}

	public void setRecipeStatus(int recipeStatus) {
		this.recipeStatus = recipeStatus;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
