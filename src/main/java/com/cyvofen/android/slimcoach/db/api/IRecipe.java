/*
 * Extends IFace for RecipeBean with uid-scoped queries and per-recipe lookups that return
 * food-detail and image beans, along with copying and deleting a user's recipes.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;

import java.util.List;

public interface IRecipe extends IFace<RecipeBean> {

	/**
	 * One getByUid overload takes an int subData and the other a where clause, and the inherited
	 * getByUid(int) remains available.
	 */
	List<RecipeBean> getByUid(int uid, int subData);
	
	
	List<RecipeBean> getByUid(int uid,String where);
	
	List<RecipeBean> getRecipes(int uid);

	List<RecipeFoodBean> getFoodDetailList(int recipeId, int uid);

	List<RecipeImageBean> getPicList(int recipeId);

	List<RecipeBean> getByCreater(int uid);

	/**
	 * 更新菜谱信息
	 * @param uid
	 * @param oldUid
	 * @return
	 */
	public int updateUIdIfExist(int uid, String oldUid);
	
	/**
	 * The five cloneByUid overloads combine toUid and fromUid with optional ContentValues, an
	 * optional where clause and an optional isCalTime flag.
	 */
	public int cloneByUid(int toUid, int fromUid);
	
	public int cloneByUid(int toUid, int fromUid, boolean isCalTime);
	
	public int cloneByUid(int toUid, int fromUid, String where, boolean isCalTime);
	
	public int cloneByUid(int toUid, int fromUid, ContentValues values, boolean isCalTime);
	
	public int cloneByUid(int toUid, int fromUid, ContentValues values, String where, boolean isCalTime);

	
	public int deleteByUID(int uid);

}
