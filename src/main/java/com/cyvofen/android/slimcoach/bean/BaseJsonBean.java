/*
 * Base for server replies: subclasses add their own data field and inherit success and error from
 * here. Callers check success first, and error with its code and msg applies only when success is
 * 0.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 服务器返回的 JSON 外层: {"success":1,"data":...} 或 {"success":0,"error":{"code":"..","msg":".."}}
 */
public class BaseJsonBean implements java.io.Serializable {

	private int success;
	private Error error;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	/**
	 * Static, so it serializes without an enclosing BaseJsonBean. code is a String, so non-numeric
	 * codes survive.
	 */
	public static class Error implements java.io.Serializable {
		private String code;
		private String msg;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
