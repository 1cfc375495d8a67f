/*
 * Server reply built on BaseJsonBean whose data is a nested DataBean. DataBean holds city and
 * province as ints, company, position and extra as text, a role list and an int status. The outer
 * bean and DataBean are both Serializable, so the reply can be passed on whole.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class AuthStatusBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static, so a DataBean exists without an outer AuthStatusBean, and serializing one does not
	 * pull the outer object in.
	 */
	public static class DataBean implements java.io.Serializable {
		private int city;
		private String company;
		private String extra;
		private String position;
		private int province;
		/**
		 * A list, so one record can carry several integer roles; it is null until set.
		 */
		private List<Integer> role;
		private int status;

		public int getCity() {
			return city;
		}

		public void setCity(int city) {
			this.city = city;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getExtra() {
			return extra;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public int getProvince() {
			return province;
		}

		public void setProvince(int province) {
			this.province = province;
		}

		public List<Integer> getRole() {
			return role;
		}

		public void setRole(List<Integer> role) {
			this.role = role;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

}
