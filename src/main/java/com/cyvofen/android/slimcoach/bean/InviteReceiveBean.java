/*
 * Holds only an int status inside the DataBean stored in data. The status reads 0 if never set.
 */
package com.cyvofen.android.slimcoach.bean;

public class InviteReceiveBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private int status;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

}
