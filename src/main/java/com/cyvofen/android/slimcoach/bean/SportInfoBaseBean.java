/*
 * A server reply that pairs an int success code with a single SportInfoBean payload. The getters
 * and setters store and return values unchanged and check nothing.
 */
package com.cyvofen.android.slimcoach.bean;

public class SportInfoBaseBean implements java.io.Serializable {

	private com.cyvofen.android.slimcoach.db.entity.SportInfoBean data;
	private int success;

	public com.cyvofen.android.slimcoach.db.entity.SportInfoBean getData() {
		return data;
	}

	public void setData(com.cyvofen.android.slimcoach.db.entity.SportInfoBean data) {
		this.data = data;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

}
