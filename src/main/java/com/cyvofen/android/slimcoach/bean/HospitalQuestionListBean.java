/*
 * Wraps a list of question entries, each with an id and a title as strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HospitalQuestionListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set; setData keeps the caller's list, not a copy.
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
		 * id is a string, so compare it with equals().
		 */
		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
