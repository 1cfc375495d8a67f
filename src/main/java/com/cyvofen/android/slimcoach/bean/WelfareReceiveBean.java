/*
 * A BaseJsonBean reply whose DataBean carries one int status. Neither level has a setter, and
 * status defaults to 0 until filled.
 */
package com.cyvofen.android.slimcoach.bean;

public class WelfareReceiveBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements java.io.Serializable {
		private int status;

		public int getStatus() {
			return status;
		}
	}
}
