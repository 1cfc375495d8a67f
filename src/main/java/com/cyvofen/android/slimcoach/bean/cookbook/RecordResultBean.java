/*
 * A reply whose payload is a bare int beside the int success code. Both default to 0.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;


public class RecordResultBean implements java.io.Serializable {

	private int success;
	private int data;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

}
