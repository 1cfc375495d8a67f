/*
 * Wraps a friend-info response as a success code, a FriendMsg payload and an error object.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.syviza.transaction.gson.GsonError;

//好友信息 bean  
public class FriendMsgBean {

	private int success;
	
	private FriendMsg data;

	/**
	 * Starts as a fresh GsonError rather than null, so getError returns an object even when no
	 * error was set.
	 */
	private GsonError error=new GsonError();

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public FriendMsg getData() {
		return data;
	}

	public void setData(FriendMsg data) {
		this.data = data;
	}

	public GsonError getError() {
		return error;
	}

	public void setError(GsonError error) {
		this.error = error;
	}
	
}
