/*
 * Holds a charge string and a nested data string inside the DataBean stored in the outer data
 * field.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalServiceOrderBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String charge;
		/**
		 * Named data like the outer field but typed as a String, so getData().getData() returns
		 * this value.
		 */
		private String data;

		public String getCharge() {
			return charge;
		}

		public void setCharge(String charge) {
			this.charge = charge;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

	}

}
