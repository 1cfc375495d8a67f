/*
 * Server reply on BaseJsonBean with an extra string status beside the inherited int success. Its
 * nested static DataBean carries one url string and serializes without the outer bean.
 */
package com.cyvofen.android.slimcoach.bean;

public class DeviceBuyBean extends BaseJsonBean implements java.io.Serializable {

	private String status;
	private DataBean data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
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
