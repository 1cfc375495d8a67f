/*
 * A cookbook for one canci, with uid, cid and title, and two separate CookbookDetail lists:
 * foodProgram and cookbook_detail.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class Cookbooks implements java.io.Serializable {

	private int canci;
	private String uid;
	/**
	 * foodProgram and cookbook_detail are independent lists of the same type. Setting one leaves
	 * the other unchanged, and either may be null.
	 */
	private List<CookbookDetail> foodProgram;
	private String title;
	/**
	 * cid is a String while canci is an int. They are stored separately and nothing here links
	 * them.
	 */
	private String cid;
	private List<CookbookDetail> cookbook_detail;

	public int getCanci() {
		return canci;
	}

	public void setCanci(int canci) {
		this.canci = canci;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<CookbookDetail> getFoodProgram() {
		return foodProgram;
	}

	public void setFoodProgram(List<CookbookDetail> foodProgram) {
		this.foodProgram = foodProgram;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public List<CookbookDetail> getCookbook_detail() {
		return cookbook_detail;
	}

	public void setCookbook_detail(List<CookbookDetail> cookbook_detail) {
		this.cookbook_detail = cookbook_detail;
	}

}
