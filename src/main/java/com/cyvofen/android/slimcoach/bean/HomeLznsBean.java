/*
 * Wraps a list of HomeLznsBean.DataBean entries in its data field. Each entry carries a title, a
 * link, two picture strings and a description.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HomeLznsBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set; setData keeps the caller's list rather than a copy.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String title;
		/**
		 * Stored as a plain string; nothing here checks that link is well formed.
		 */
		private String link;
		private String pic_1;
		private String pic_2;
		private String describe;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getPic_1() {
			return pic_1;
		}

		public void setPic_1(String pic_1) {
			this.pic_1 = pic_1;
		}

		public String getPic_2() {
			return pic_2;
		}

		public void setPic_2(String pic_2) {
			this.pic_2 = pic_2;
		}

		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

	}

}
