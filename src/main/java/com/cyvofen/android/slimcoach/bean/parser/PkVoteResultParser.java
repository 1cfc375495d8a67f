/*
 * A vote reply: an int success code exposed as a boolean, an optional Error with code and message,
 * and PkVoteResultData with positive and negative counts as text.
 */
package com.cyvofen.android.slimcoach.bean.parser;

public class PkVoteResultParser implements java.io.Serializable {

	private Error error;
	private int success;
	private PkVoteResultData data;

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	/**
	 * Only the stored value 1 reads as true, so any other code, such as 0 or 2, counts as failure.
	 */
	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public PkVoteResultData getData() {
		return data;
	}

	public void setData(PkVoteResultData data) {
		this.data = data;
	}

	public static class PkVoteResultData implements java.io.Serializable {
		/**
		 * positive and negative are Strings and need parsing before arithmetic, such as computing
		 * a share.
		 */
		private String positive;
		private String negative;

		public String getPositive() {
			return positive;
		}

		public void setPositive(String positive) {
			this.positive = positive;
		}

		public String getNegative() {
			return negative;
		}

		public void setNegative(String negative) {
			this.negative = negative;
		}

	}

	/**
	 * The code and msg fields are read-only Strings. getError() may return null when the reply has
	 * no error.
	 */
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
