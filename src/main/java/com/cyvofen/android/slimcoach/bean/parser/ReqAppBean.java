package com.cyvofen.android.slimcoach.bean.parser;


public class ReqAppBean {

	private int success;
	private Object data;
	private String syn_time;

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
