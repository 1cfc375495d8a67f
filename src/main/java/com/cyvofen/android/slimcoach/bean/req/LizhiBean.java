/*
 * Models the motivational-image response: a success flag, a data wrapper holding one Lizhi (id and
 * image), and a GsonError for failures. Callers check isSuccess before reading
 * getData().getLizhi().
 */
package com.cyvofen.android.slimcoach.bean.req;

import com.syviza.transaction.gson.GsonError;

/**
 * 励志图片的返回: {"success":1,"data":{"lizhi":{"id":..,"img":..}}}
 */
public class LizhiBean implements java.io.Serializable {

	private int success;
	private DataBean data;
	private GsonError error;

	public boolean isSuccess() {
		// Only 1 means success; 0, an absent field or any other value is a failure.
		return success == 1;
	}

	public DataBean getData() {
		return data;
	}

	public GsonError getError() {
		return error;
	}

	public static class DataBean implements java.io.Serializable {
		private Lizhi lizhi;

		public Lizhi getLizhi() {
			return lizhi;
		}
	}

	public static class Lizhi implements java.io.Serializable {
		private String id;
		private String img;

		public String getId() {
			return id;
		}

		public String getImg() {
			return img;
		}
	}
}
