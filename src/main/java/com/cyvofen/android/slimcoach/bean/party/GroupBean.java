/*
 * Wraps a team-info response as a success code, a GroupOfData payload and an error object.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.syviza.transaction.gson.GsonError;

/**
 * 队信息 bean
 *
 */
public class GroupBean {

	private int success;
	
	private GroupOfData data = null;

	/**
	 * Unlike in FriendMsgBean, data and error both start null here, so callers must check them
	 * before use.
	 */
	private GsonError error = null;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public GroupOfData getData() {
		return data;
	}

	public void setData(GroupOfData data) {
		this.data = data;
	}

	public GsonError getError() {
		return error;
	}

	public void setError(GsonError error) {
		this.error = error;
	}
}
