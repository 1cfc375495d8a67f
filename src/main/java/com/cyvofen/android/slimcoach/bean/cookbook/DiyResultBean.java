/*
 * A reply for a saved item: an int success code and a DataBean with the new int id.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;


public class DiyResultBean implements java.io.Serializable {

	private int success;
	private DataBean data;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * If data is absent, getData() returns null. Read the id only after checking it.
	 */
	public static class DataBean implements java.io.Serializable {
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

}
