/*
 * Server reply on BaseJsonBean with an int flag and a list of DataBean entries. Each entry has
 * start_time and end_time strings, a title, two picture strings bpic and spic, a group_id and an
 * int status.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class EnterpriseCampProveBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * flag sits beside the inherited success; the shown code sets no link between the two.
	 */
	private int flag;
	private List<DataBean> data;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Static, so entries serialize without an enclosing EnterpriseCampProveBean.
	 */
	public static class DataBean implements java.io.Serializable {
		/**
		 * start_time and end_time are text, so ordering or comparing entries by time needs parsing
		 * by the reader.
		 */
		private String start_time;
		private String title;
		private String bpic;
		private String end_time;
		private int status;
		private String group_id;
		private String spic;

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getBpic() {
			return bpic;
		}

		public void setBpic(String bpic) {
			this.bpic = bpic;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getGroup_id() {
			return group_id;
		}

		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		public String getSpic() {
			return spic;
		}

		public void setSpic(String spic) {
			this.spic = spic;
		}

	}

}
