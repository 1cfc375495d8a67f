/*
 * Wraps a list of prescription summaries. Each DataBean holds create_time, name, update_time,
 * d_name, cycle and id as strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HospitalPrescriptionListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set; setData stores the list by reference.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String create_time;
		private String name;
		/**
		 * update_time sits beside create_time, but nothing here keeps the two ordered or compares
		 * them.
		 */
		private String update_time;
		private String d_name;
		/**
		 * cycle is a string, so any numeric use needs parsing by the caller.
		 */
		private String cycle;
		private String id;

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

		public String getD_name() {
			return d_name;
		}

		public void setD_name(String d_name) {
			this.d_name = d_name;
		}

		public String getCycle() {
			return cycle;
		}

		public void setCycle(String cycle) {
			this.cycle = cycle;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
