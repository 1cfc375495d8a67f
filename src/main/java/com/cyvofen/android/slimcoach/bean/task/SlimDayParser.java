/*
 * Response holder with an integer success flag and an integer data value; setSuccess maps
 * true/false to 1/0, and isSuccess accepts only 1.
 */
package com.cyvofen.android.slimcoach.bean.task;

public class SlimDayParser implements java.io.Serializable {

	private int success;
	private int data;

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

}
