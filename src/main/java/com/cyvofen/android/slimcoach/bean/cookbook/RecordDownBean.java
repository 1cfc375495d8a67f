package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;

public class RecordDownBean extends BaseJsonBean {

	private int success;
	private Object data;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
