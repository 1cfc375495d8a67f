/*
 * Holds one entry result in its data field with eight string values: identity, msg, name, p_id,
 * price, repeat, status and trade_no.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalEntryBean extends BaseJsonBean implements java.io.Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements java.io.Serializable {
		private String identity;
		private String msg;
		private String name;
		private String p_id;
		/**
		 * price is a string, so any numeric use needs parsing, and parsing can fail on malformed
		 * text.
		 */
		private String price;
		/**
		 * repeat is also a string rather than a boolean; nothing here gives it a meaning.
		 */
		private String repeat;
		/**
		 * status and trade_no are likewise strings that nothing here checks.
		 */
		private String status;
		private String trade_no;

		public String getIdentity() {
			return identity;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getP_id() {
			return p_id;
		}

		public void setP_id(String p_id) {
			this.p_id = p_id;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getRepeat() {
			return repeat;
		}

		public void setRepeat(String repeat) {
			this.repeat = repeat;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getTrade_no() {
			return trade_no;
		}

		public void setTrade_no(String trade_no) {
			this.trade_no = trade_no;
		}

	}

}
