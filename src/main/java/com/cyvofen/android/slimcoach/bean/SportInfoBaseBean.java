package com.cyvofen.android.slimcoach.bean;

public class SportInfoBaseBean extends BaseJsonBean {

	private Object data;
	private int success;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

}
