/*
 * Server reply on BaseJsonBean whose data is a list of records, each holding weight, weight_unit
 * and time as Strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class DeviceYolandaRecordBean extends BaseJsonBean implements java.io.Serializable {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		/**
		 * Weight and its unit are kept apart as text, so a reader must parse weight and check
		 * weight_unit before comparing two records.
		 */
		private String weight;
		private String weight_unit;
		private String time;

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getWeight_unit() {
			return weight_unit;
		}

		public void setWeight_unit(String weight_unit) {
			this.weight_unit = weight_unit;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

	}

}
