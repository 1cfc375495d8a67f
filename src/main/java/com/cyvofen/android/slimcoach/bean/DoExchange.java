/*
 * Serializable result with a success flag, a message and an int total. Its getter is named
 * getIsSuccess, after the field, rather than isSuccess.
 */
package com.cyvofen.android.slimcoach.bean;

public class DoExchange implements java.io.Serializable {

	private boolean isSuccess;
	private String msg;
	private int total;

	public boolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
