/*
 * Holds one doctor's profile in its data field: company, icon, introduction, name, professional
 * and speciality, all strings with plain accessors.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalDoctorInfoBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * A single DataBean rather than a list. It is null until set, so callers must check it before
	 * reading profile fields.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String company;
		/**
		 * Kept as a string; nothing here loads or checks the icon value.
		 */
		private String icon;
		private String introduction;
		private String name;
		private String professional;
		private String speciality;

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getIntroduction() {
			return introduction;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getProfessional() {
			return professional;
		}

		public void setProfessional(String professional) {
			this.professional = professional;
		}

		public String getSpeciality() {
			return speciality;
		}

		public void setSpeciality(String speciality) {
			this.speciality = speciality;
		}

	}

}
