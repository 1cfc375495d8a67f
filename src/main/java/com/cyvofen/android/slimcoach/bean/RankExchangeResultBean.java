/*
 * Models a response whose data holds two ints, num and status, read through getData() and then the
 * nested getters.
 */
package com.cyvofen.android.slimcoach.bean;

public class RankExchangeResultBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private int num;
		/**
		 * Both are primitives, so a missing value reads as 0 and cannot be told apart from a sent
		 * 0.
		 */
		private int status;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

}
