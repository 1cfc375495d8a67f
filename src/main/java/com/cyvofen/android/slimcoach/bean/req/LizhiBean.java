package com.cyvofen.android.slimcoach.bean.req;


public class LizhiBean {

	private int success;
	private DataBean data;
	private Error error;

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public static class Lizhi {
		private String id;
		private String img;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

	}

	public static class DataBean {
		private String lizhi;

		public String getLizhi() {
			return lizhi;
		}

		public void setLizhi(String lizhi) {
			this.lizhi = lizhi;
		}

	}

	public static class Error {
		private String code;
		private String msg;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}

}
