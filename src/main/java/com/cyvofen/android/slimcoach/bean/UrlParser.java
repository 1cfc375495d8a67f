/*
 * A reply carrying one URL inside DataBean. The int success code is exposed only as a boolean.
 */
package com.cyvofen.android.slimcoach.bean;

public class UrlParser implements java.io.Serializable {

	private DataBean data;
	private int success;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public boolean isSuccess() {
		// Only the exact value 1 counts as success. For example, a stored 2 or -1 reads as false,
		// just like 0.
		return success == 1;
	}

	public void setSuccess(boolean success) {
		// Maps true to 1 and false to 0, so a round trip through isSuccess keeps the boolean.
		this.success = success ? 1 : 0;
	}

	public static class DataBean implements java.io.Serializable {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

}
