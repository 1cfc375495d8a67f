/*
 * Holds one feedback record in its data field. The record has timing fields (create_time, week,
 * day), a sport entry, one entry per food category, free-text remark and summary fields, and the
 * patient_id it belongs to. Every value is a string with a plain getter and setter, so nothing
 * here parses or validates them. Callers that compare or add up entries must convert them first.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalFeedbackDetailBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String create_time;
		/**
		 * week and day are strings, so ordering records by them needs numeric parsing. Sorted as
		 * text, "10" comes before "9".
		 */
		private String week;
		private String day;
		private String sport;
		/**
		 * The fields from staple_food through fry form the food categories, one string each. Any
		 * of them stays null when never set.
		 */
		private String staple_food;
		private String me_food;
		private String bean;
		private String vegetable;
		private String fat;
		private String nut;
		private String milk;
		private String dessert;
		private String drink;
		private String fry;
		/**
		 * remark and summary are separate free-text fields, each with its own accessors.
		 */
		private String remark;
		private String summary;
		/**
		 * patient_id ties the record to a patient. Like the other ids it is a string, so compare
		 * it with equals(), not ==.
		 */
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

		public String getSport() {
			return sport;
		}

		public void setSport(String sport) {
			this.sport = sport;
		}

		public String getStaple_food() {
			return staple_food;
		}

		public void setStaple_food(String staple_food) {
			this.staple_food = staple_food;
		}

		public String getMe_food() {
			return me_food;
		}

		public void setMe_food(String me_food) {
			this.me_food = me_food;
		}

		public String getBean() {
			return bean;
		}

		public void setBean(String bean) {
			this.bean = bean;
		}

		public String getVegetable() {
			return vegetable;
		}

		public void setVegetable(String vegetable) {
			this.vegetable = vegetable;
		}

		public String getFat() {
			return fat;
		}

		public void setFat(String fat) {
			this.fat = fat;
		}

		public String getNut() {
			return nut;
		}

		public void setNut(String nut) {
			this.nut = nut;
		}

		public String getMilk() {
			return milk;
		}

		public void setMilk(String milk) {
			this.milk = milk;
		}

		public String getDessert() {
			return dessert;
		}

		public void setDessert(String dessert) {
			this.dessert = dessert;
		}

		public String getDrink() {
			return drink;
		}

		public void setDrink(String drink) {
			this.drink = drink;
		}

		public String getFry() {
			return fry;
		}

		public void setFry(String fry) {
			this.fry = fry;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getPatient_id() {
			return patient_id;
		}

		public void setPatient_id(String patient_id) {
			this.patient_id = patient_id;
		}

	}

}
