/*
 * Wraps a single-user response as a success code, a SingleUser payload that in turn holds the
 * UserBean, and an error object.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.syviza.transaction.gson.GsonError;

public class SlimUserBean {

	private int success;

	private SingleUser data = null;

	/**
	 * Both data and error start null, so callers must check them before use.
	 */
	private GsonError error = null;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public SingleUser getData() {
		return data;
	}

	public void setData(SingleUser data) {
		this.data = data;
	}

	public GsonError getError() {
		return error;
	}

	public void setError(GsonError error) {
		this.error = error;
	}
}
