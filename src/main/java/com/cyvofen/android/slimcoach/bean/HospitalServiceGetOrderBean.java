/*
 * Holds a single order id, as a string, inside the DataBean stored in data.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalServiceGetOrderBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set, so check it before reading the id.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
