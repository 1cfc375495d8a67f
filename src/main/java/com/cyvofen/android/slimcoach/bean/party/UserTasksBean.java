/*
 * Wraps the user-task statistics response as a success code, a UserTasks payload and an error
 * object.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.syviza.transaction.gson.GsonError;

public class UserTasksBean {

	private int success;
	
	private UserTasks data = null;

	/**
	 * data and error both start null, so callers must check them before use.
	 */
	private GsonError error = null;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public UserTasks getData() {
		return data;
	}

	public void setData(UserTasks data) {
		this.data = data;
	}

	public GsonError getError() {
		return error;
	}

	public void setError(GsonError error) {
		this.error = error;
	}
}
