/*
 * Wraps an avatar-upload response as a success code, a UserAvatar payload and an error object,
 * with a boolean view of the code.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.syviza.transaction.gson.GsonError;

public class UploadAvatarBean {

	private int success;

	private UserAvatar data = null;

	private GsonError error = null;

	public int getSuccess() {
		return success;
	}
	
	/**
	 * @return 上传是否成功，返回值为1表示成功
	 */
	public boolean isSuccess() {
		// Only code 1 counts as success; 0, 2 or any other value gives false.
		return success == 1;
	}
	public void setSuccess(int success) {
		this.success = success;
	}

	public UserAvatar getData() {
		return data;
	}

	public void setData(UserAvatar data) {
		this.data = data;
	}

	public GsonError getError() {
		return error;
	}

	public void setError(GsonError error) {
		this.error = error;
	}
}
