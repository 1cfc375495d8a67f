package com.cyvofen.android.slimcoach.bean.cookbook;

public class SelfCookBook {

	private String id;
	private String canci;
	private String cid;
	private String foodProgram;
	private String details;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCanci() {
		return canci;
	}

	public void setCanci(String canci) {
		this.canci = canci;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getFoodProgram() {
		return foodProgram;
	}

	public void setFoodProgram(String foodProgram) {
		this.foodProgram = foodProgram;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

}
