/*
 * Serializable recipe with two int ids, serverid and localid, a canci string, a title and a list
 * of DiyFoodProgramBean foods. The list is stored and returned as given, with no copy.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class DiyRecipeUploadBean implements java.io.Serializable {

	/**
	 * Both ids default to 0 until set, so a 0 cannot be told apart from an id that was never
	 * assigned.
	 */
	private int serverid;
	private int localid;
	private String canci;
	private String title;
	private List<DiyFoodProgramBean> foodProgram;

	public int getServerid() {
		return serverid;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public int getLocalid() {
		return localid;
	}

	public void setLocalid(int localid) {
		this.localid = localid;
	}

	public String getCanci() {
		return canci;
	}

	public void setCanci(String canci) {
		this.canci = canci;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<DiyFoodProgramBean> getFoodProgram() {
		return foodProgram;
	}

	public void setFoodProgram(List<DiyFoodProgramBean> foodProgram) {
		this.foodProgram = foodProgram;
	}

}
