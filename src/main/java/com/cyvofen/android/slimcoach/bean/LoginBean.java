/*
 * Holds a login result: an error object, a success flag and a LoginDataBean payload, each with
 * accessors.
 */
package com.cyvofen.android.slimcoach.bean;

public class LoginBean implements java.io.Serializable {

	private com.syviza.transaction.gson.GsonError error;
	/**
	 * Stored as an int. isSuccess is true only for exactly 1, so 0, 2 or -1 all read false, and
	 * setSuccess writes back only 1 or 0.
	 */
	private int success;
	private LoginDataBean data;

	public com.syviza.transaction.gson.GsonError getError() {
		return error;
	}

	public void setError(com.syviza.transaction.gson.GsonError error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public LoginDataBean getData() {
		return data;
	}

	public void setData(LoginDataBean data) {
		this.data = data;
	}


}
