/*
 * Holds a start time and an order id inside the DataBean stored in data.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalStartTimeBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		/**
		 * A primitive long, so it reads 0 when never set. The order id is a string and reads null
		 * instead.
		 */
		private long start_time;
		private String order_id;

		public long getStart_time() {
			return start_time;
		}

		public void setStart_time(long start_time) {
			this.start_time = start_time;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

	}

}
