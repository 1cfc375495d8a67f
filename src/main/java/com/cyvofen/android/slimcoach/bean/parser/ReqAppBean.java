package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;

public class ReqAppBean extends BaseJsonBean {

	private boolean success;
	private Object data;
	private String syn_time;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getSyn_time() {
		return syn_time;
	}

	public void setSyn_time(String syn_time) {
		this.syn_time = syn_time;
	}

	public static class ReqAppData {
		private String data_list;
		private String delete_Ids;

		public String getData_list() {
			return data_list;
		}

		public void setData_list(String data_list) {
			this.data_list = data_list;
		}

		public String getDelete_Ids() {
			return delete_Ids;
		}

		public void setDelete_Ids(String delete_Ids) {
			this.delete_Ids = delete_Ids;
		}

	}

}
