/*
 * Reads and writes rows of recipe_img as RecipeImageBean objects through the Impl base, ordered by
 * sort with the largest value first, and lists the images of one recipe.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IRecipeImg;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;

import java.util.List;

public class RecipeImgDao extends Impl<RecipeImageBean> implements IRecipeImg {

	public static final String TAB_NAME = "recipe_img";

	public static final String RECIPE_ID = "recipe_id";
	public static final String IMAGE = "image";
	public static final String SORT = "sort";

	public static final String ORDER_DEF = SORT + " DESC ";

	protected RecipeImgDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}

	@Override
	protected RecipeImageBean getData(Cursor c) {
		RecipeImageBean data = new RecipeImageBean();
		parseDataBase(c, data);
		data.setImage(c.getString(c.getColumnIndex(IMAGE)));
		data.setRecipe_id(c.getInt(c.getColumnIndex(RECIPE_ID)));
		data.setSort(c.getInt(c.getColumnIndex(SORT)));
		return data;
	}

	@Override
	protected ContentValues getContentValues(RecipeImageBean data) {
		// Writes date, status and remark besides the three named columns. getData reads the three
		// named columns itself after parseDataBase runs.
		ContentValues cv = new ContentValues();
		cv.put(IMAGE, data.getImage());
		cv.put(RECIPE_ID, data.getRecipe_id());
		cv.put(SORT, data.getSort());
		cv.put("date", data.getDate());
		cv.put("status", data.getStatus());
		cv.put("remark", data.getRemark());
		return cv;
	}

	@Override
	public List<RecipeImageBean> getByRecipeId(int recipeId) {
		// No user filter is applied, so rows of every user for the recipe are returned.
		String where = RECIPE_ID + " = " + recipeId;
		return get(where);
	}

}
