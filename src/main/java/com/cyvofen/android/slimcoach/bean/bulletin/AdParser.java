package com.cyvofen.android.slimcoach.bean.bulletin;

public class AdParser implements java.io.Serializable {

	private int success;
	private Object data;

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
