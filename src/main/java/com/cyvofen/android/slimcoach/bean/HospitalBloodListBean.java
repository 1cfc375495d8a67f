/*
 * Wraps a list of entries in the data field, each holding a report_time and an id as strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HospitalBloodListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set; setData stores the list by reference, not a copy.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String report_time;
		private String id;

		public String getReport_time() {
			return report_time;
		}

		public void setReport_time(String report_time) {
			this.report_time = report_time;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
