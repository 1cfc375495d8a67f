/*
 * A user-made cookbook with an int id, canci and cid, and two CookbookDetail lists: foodProgram
 * and details.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class SelfCookBook implements java.io.Serializable {

	/**
	 * The int id defaults to 0, which cannot be told apart from a real id of 0.
	 */
	private int id;
	private int canci;
	private String cid;
	private List<CookbookDetail> foodProgram;
	/**
	 * details and foodProgram are set separately and may differ or be null.
	 */
	private List<CookbookDetail> details;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCanci() {
		return canci;
	}

	public void setCanci(int canci) {
		this.canci = canci;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public List<CookbookDetail> getFoodProgram() {
		return foodProgram;
	}

	public void setFoodProgram(List<CookbookDetail> foodProgram) {
		this.foodProgram = foodProgram;
	}

	public List<CookbookDetail> getDetails() {
		return details;
	}

	public void setDetails(List<CookbookDetail> details) {
		this.details = details;
	}

}
