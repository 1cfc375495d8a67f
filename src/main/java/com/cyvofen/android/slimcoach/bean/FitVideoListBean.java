/*
 * Wraps a list of fitness video entries. The data field holds DataBean items, each with a title, a
 * description, two picture strings, a url, a duration and content text, all read and written
 * through plain accessors.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class FitVideoListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set; setData stores the caller's list by reference rather than copying it.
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
		private String describe;
		private String pic_1;
		private String url;
		private String pic_2;
		/**
		 * Kept as a string, so any arithmetic on duration needs parsing by the caller.
		 */
		private String duration;
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		public String getPic_1() {
			return pic_1;
		}

		public void setPic_1(String pic_1) {
			this.pic_1 = pic_1;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getPic_2() {
			return pic_2;
		}

		public void setPic_2(String pic_2) {
			this.pic_2 = pic_2;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
