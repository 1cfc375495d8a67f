/*
 * A BaseJsonBean reply that lists service orders. Each DataBean keeps every field, including age,
 * height, weight, status and time, as text.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.ArrayList;

public class UserServiceListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Declared as the concrete ArrayList, so setData accepts only an ArrayList. The getter returns
	 * the same instance.
	 */
	private ArrayList<DataBean> data;

	public ArrayList<DataBean> getData() {
		return data;
	}

	public void setData(ArrayList<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String name;
		private String sex;
		/**
		 * age, height and weight are Strings. Callers must parse them before any arithmetic, and
		 * empty or non-numeric text will fail at that point.
		 */
		private String age;
		private String phone;
		private String id;
		/**
		 * out_trade_no is the order number string. It is the only field besides id and pid that
		 * names a record.
		 */
		private String out_trade_no;
		private String time;
		private String title;
		private String pid;
		/**
		 * status is free text, and nothing here limits it to a fixed set of values.
		 */
		private String status;
		private String height;
		private String weight;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOut_trade_no() {
			return out_trade_no;
		}

		public void setOut_trade_no(String out_trade_no) {
			this.out_trade_no = out_trade_no;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

	}

}
