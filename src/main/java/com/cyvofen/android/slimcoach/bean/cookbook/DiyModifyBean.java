/*
 * Describes one DIY cookbook edit: a meal slot number, title, owner uid, numeric id and its list
 * of CookbookDetail entries, with plain accessors only.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class DiyModifyBean {

	private int canci;

	public int getCanci() {
		return canci;
	}

	public void setCanci(int canci) {
		this.canci = canci;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Starts as an empty string, unlike title and foodProgram, which stay null until set.
	 */
	private String uid = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	private List<CookbookDetail> foodProgram;

	public List<CookbookDetail> getFoodProgram() {
		return foodProgram;
	}

	public void setFoodProgram(List<CookbookDetail> foodProgram) {
		this.foodProgram = foodProgram;
	}

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
