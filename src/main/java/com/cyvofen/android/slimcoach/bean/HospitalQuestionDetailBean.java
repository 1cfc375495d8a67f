/*
 * Holds one question's title and content as strings inside a single DataBean in the data field.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalQuestionDetailBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set, so callers must check it before reading the title or content.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String content;
		private String title;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
