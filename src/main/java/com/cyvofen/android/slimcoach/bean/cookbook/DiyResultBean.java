package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;

public class DiyResultBean extends BaseJsonBean {

	private int success;
	private DataBean data;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
