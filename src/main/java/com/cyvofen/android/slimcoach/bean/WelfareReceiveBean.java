package com.cyvofen.android.slimcoach.bean;

public class WelfareReceiveBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int status;

		public int getStatus() {
			return status;
		}
	}
}
