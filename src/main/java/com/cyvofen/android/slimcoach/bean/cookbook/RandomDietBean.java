/*
 * A reply wrapper: an int success code and one ProgramDietBean payload, stored unchanged.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;


public class RandomDietBean implements java.io.Serializable {

	private int success;
	private ProgramDietBean data;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public ProgramDietBean getData() {
		return data;
	}

	public void setData(ProgramDietBean data) {
		this.data = data;
	}

}
