/*
 * Models a response whose data holds the string m_flag and a list of strings in pics; callers read
 * getData() and then the nested getters.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class MomentsOtherPicBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String m_flag;
		/**
		 * The getter returns the stored list itself, which is null until set.
		 */
		private List<String> pics;

		public String getM_flag() {
			return m_flag;
		}

		public void setM_flag(String m_flag) {
			this.m_flag = m_flag;
		}

		public List<String> getPics() {
			return pics;
		}

		public void setPics(List<String> pics) {
			this.pics = pics;
		}

	}

}
