/*
 * Holds one prescription in its data field: a view_url, name, create_time, d_name and content, all
 * strings with plain accessors.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalPrescriptionDetailBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * A single DataBean that is null until set, so callers must check it before reading.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String view_url;
		private String name;
		private String create_time;
		/**
		 * d_name is kept as a separate string from name; nothing here combines the two.
		 */
		private String d_name;
		private String content;

		public String getView_url() {
			return view_url;
		}

		public void setView_url(String view_url) {
			this.view_url = view_url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getD_name() {
			return d_name;
		}

		public void setD_name(String d_name) {
			this.d_name = d_name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
