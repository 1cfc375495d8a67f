package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;

public class ScaleResultBean extends BaseJsonBean {

	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
