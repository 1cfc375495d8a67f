/*
 * Wraps a list of report entries, each with a do_time and two picture strings, pic_1 and pic_2.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HospitalReportListBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Null until set; setData stores the list by reference.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String do_time;
		/**
		 * pic_1 and pic_2 are independent strings, so either may be null while the other is set.
		 */
		private String pic_1;
		private String pic_2;

		public String getDo_time() {
			return do_time;
		}

		public void setDo_time(String do_time) {
			this.do_time = do_time;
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

	}

}
