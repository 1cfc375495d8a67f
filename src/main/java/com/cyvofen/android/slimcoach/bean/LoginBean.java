package com.cyvofen.android.slimcoach.bean;

public class LoginBean implements java.io.Serializable {

	private Error error;
	private int success;
	private LoginDataBean data;

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public LoginDataBean getData() {
		return data;
	}

	public void setData(LoginDataBean data) {
		this.data = data;
	}

	public static class Error implements java.io.Serializable {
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
