/*
 * Wraps a list of purchase-history records. Each DataBean holds a status, an id, description text,
 * a total fee, a creation time and an idcard value, all as strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HospitalBuyHistoryBean extends BaseJsonBean implements java.io.Serializable {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		/**
		 * Kept as a string; nothing here limits status to particular values.
		 */
		private String status;
		private String id;
		/**
		 * The field and its accessors are spelled discription, so renaming it changes the getter
		 * name that callers use.
		 */
		private String discription;
		/**
		 * A string, so any sum or comparison of total_fee needs parsing by the caller.
		 */
		private String total_fee;
		private String create_time;
		private String idcard;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDiscription() {
			return discription;
		}

		public void setDiscription(String discription) {
			this.discription = discription;
		}

		public String getTotal_fee() {
			return total_fee;
		}

		public void setTotal_fee(String total_fee) {
			this.total_fee = total_fee;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getIdcard() {
			return idcard;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

	}

}
