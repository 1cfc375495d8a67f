package com.cyvofen.android.slimcoach.bean.req;


public class KlgBean {

	private int success;
	private DataBean data;
	private Error error;

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public static class DataBean {
		private String knowledge;

		public String getKnowledge() {
			return knowledge;
		}

		public void setKnowledge(String knowledge) {
			this.knowledge = knowledge;
		}

	}

	public static class Error {
		private String code;
		private String msg;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}

}
