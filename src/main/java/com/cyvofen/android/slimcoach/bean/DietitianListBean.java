/*
 * Server reply on BaseJsonBean whose data is an ArrayList of DataBean entries. Each entry has
 * nickname, name, position, avatar, manifesto, company, a String id, and province and city as
 * ints. getData returns the stored list itself, so a caller's changes show up here.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.ArrayList;

public class DietitianListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * ArrayList rather than List, so setData accepts only that concrete type. It is null until
	 * set.
	 */
	private ArrayList<DataBean> data;

	public ArrayList<DataBean> getData() {
		return data;
	}

	public void setData(ArrayList<DataBean> data) {
		this.data = data;
	}

	/**
	 * Static, so entries serialize without an enclosing DietitianListBean.
	 */
	public static class DataBean implements java.io.Serializable {
		private String nickname;
		private String name;
		private String position;
		private String avatar;
		private String manifesto;
		/**
		 * province and city are ints, as in AuthStatusBean.DataBean, while id here is a String.
		 */
		private int province;
		private int city;
		private String company;
		private String id;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getManifesto() {
			return manifesto;
		}

		public void setManifesto(String manifesto) {
			this.manifesto = manifesto;
		}

		public int getProvince() {
			return province;
		}

		public void setProvince(int province) {
			this.province = province;
		}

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

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
