/*
 * Wraps a list of feedback summaries, each with a week, a day, a creation time and an id, all as
 * strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HospitalFeedbackListBean extends BaseJsonBean implements java.io.Serializable {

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
		private String week;
		private String day;
		private String create_time;
		/**
		 * id is a string, so comparisons need equals() rather than ==.
		 */
		private String id;

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
