/*
 * A JSON reply that adds a list of DataBean entries to what BaseJsonBean carries. Each entry
 * describes one topic with string-typed fields.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class TopicListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * The list may be null when the reply has no data, so callers should check it before
	 * iterating.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		/**
		 * rank has a getter but no setter, so code cannot assign it after construction.
		 */
		private String rank;
		private String icon;
		private String name;
		private String id;
		private String win;
		/**
		 * The member count is kept as a String. Callers must parse it before comparing or summing,
		 * and non-numeric text will fail there.
		 */
		private String member_nums;

		public String getRank() {
			return rank;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getWin() {
			return win;
		}

		public void setWin(String win) {
			this.win = win;
		}

		public String getMember_nums() {
			return member_nums;
		}

		public void setMember_nums(String member_nums) {
			this.member_nums = member_nums;
		}

	}

}
