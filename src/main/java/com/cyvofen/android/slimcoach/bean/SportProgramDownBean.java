/*
 * A reply wrapper with an int success code and one SportProgramBean. The code is returned as the
 * raw int, with no mapping to a boolean.
 */
package com.cyvofen.android.slimcoach.bean;

public class SportProgramDownBean implements java.io.Serializable {

	private int success;
	private SportProgramBean data;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public SportProgramBean getData() {
		return data;
	}

	public void setData(SportProgramBean data) {
		this.data = data;
	}

}
