package com.cyvofen.android.slimcoach.bean;

public class HospitalBloodListBean extends BaseJsonBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String report_time;
		private String id;

		public String getReport_time() {
			return report_time;
		}

		public void setReport_time(String report_time) {
			this.report_time = report_time;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
