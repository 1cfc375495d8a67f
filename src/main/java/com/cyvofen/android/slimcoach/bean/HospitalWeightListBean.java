/*
 * Wraps a list of body measurements. Each DataBean holds create_time, week, day, weight, fat,
 * muscle, id and patient_id, all as strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HospitalWeightListBean extends BaseJsonBean implements java.io.Serializable {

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
		/**
		 * week and day are strings, so sorting them as text puts "10" before "9".
		 */
		private String week;
		private String day;
		/**
		 * weight, fat and muscle are strings, so charts or differences need parsing first. For
		 * example, "65.2" and "64.8" must become numbers before subtracting, which gives about
		 * 0.4.
		 */
		private String weight;
		private String fat;
		private String muscle;
		private String id;
		private String patient_id;

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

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

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getFat() {
			return fat;
		}

		public void setFat(String fat) {
			this.fat = fat;
		}

		public String getMuscle() {
			return muscle;
		}

		public void setMuscle(String muscle) {
			this.muscle = muscle;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPatient_id() {
			return patient_id;
		}

		public void setPatient_id(String patient_id) {
			this.patient_id = patient_id;
		}

	}

}
