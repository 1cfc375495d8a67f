/*
 * Carries the cookbook list payload used by CookDownBean: the recipes as RecipeBean entries, their
 * count, a new-cookbook flag, a deleted count and the deleted ids packed into one string. Only
 * accessors exist, and nothing here checks that the counts match the list or the id string.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.db.entity.RecipeBean;

import java.util.List;

/**
 * 食谱列表实体
 * 
 */
public class CookDownData {

	private int cookbookNum;

	private int hasNewCookbook;

	/**
	 * Stays null until setCookbooks runs, so callers must null-check before iterating.
	 */
	private List<RecipeBean> cookbooks;// 诊断食谱列表、DIY食谱列表

	private int deletedCookbooksNum;

	/**
	 * All deleted ids sit in a single String that is not parsed here, so whoever reads it must
	 * split it.
	 */
	private String deletedCookbookIdArr;// 已删除食谱列表

	public int getCookbookNum() {
		return cookbookNum;
	}

	public void setCookbookNum(int cookbookNum) {
		this.cookbookNum = cookbookNum;
	}

	public int getHasNewCookbook() {
		return hasNewCookbook;
	}

	public void setHasNewCookbook(int hasNewCookbook) {
		this.hasNewCookbook = hasNewCookbook;
	}

	public List<RecipeBean> getCookbooks() {
		return cookbooks;
	}

	public void setCookbooks(List<RecipeBean> cookbooks) {
		this.cookbooks = cookbooks;
	}

	public int getDeletedCookbooksNum() {
		return deletedCookbooksNum;
	}

	public void setDeletedCookbooksNum(int deletedCookbooksNum) {
		this.deletedCookbooksNum = deletedCookbooksNum;
	}

	public String getDeletedCookbookIdArr() {
		return deletedCookbookIdArr;
	}

	public void setDeletedCookbookIdArr(String deletedCookbookIdArr) {
		this.deletedCookbookIdArr = deletedCookbookIdArr;
	}

}
