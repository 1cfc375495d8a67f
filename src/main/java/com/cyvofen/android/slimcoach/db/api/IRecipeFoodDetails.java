/*
 * Extends IFace for RecipeFoodBean with lookups by uid and recipe id, remapping of a uid, copying
 * between uids and deletion by uid.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;

import java.util.List;

public interface IRecipeFoodDetails extends IFace<RecipeFoodBean> {

	List<RecipeFoodBean> getByUid(int uid);

	/**
	 * 获取结合
	 * @param recipeId
	 * @return
	 */
	List<RecipeFoodBean> getByRecipeId(int recipeId);
	
	/**
	 * Adds a uid filter to the single-argument recipe id lookup.
	 */
	List<RecipeFoodBean> getByRecipeId(int recipeId, int uid);
	
	/**
	 * 从数据库中获取所有菜谱数据（Recipe）
	 * @return
	 */
	List<RecipeFoodBean> getRecipeFoods();
	
	/**
	 * 更新重复数据（Recipe）
	 * @param uid
	 * @param oldUid
	 * @return
	 */
	public int updateUIdIfExist(int uid,String oldUid);
	
	/**
	 * 拷贝创建自定义菜谱的详情数据
	 * @param toUid
	 * @param fromUid
	 * @return
	 */
	public int cloneByUid(int toUid, int fromUid, ContentValues values, String cloneFields, boolean isCalTime);
	
	/**
	 * The overloads below the documented one drop, in turn, the cloneFields string, the
	 * ContentValues, or both.
	 */
	public int cloneByUid(int toUid, int fromUid, ContentValues values, boolean isCalTime);
	
	public int cloneByUid(int toUid, int fromUid, String cloneFields, boolean isCalTime);
	
	public int cloneByUid(int toUid, int fromUid, boolean isCalTime);

	public int deleteByUID(int uid);
	
}
