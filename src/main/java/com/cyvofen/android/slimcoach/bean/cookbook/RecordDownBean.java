/*
 * A reply wrapper: an int success code and one RecordInfoBean holding the record list.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;


public class RecordDownBean implements java.io.Serializable {

	private int success;
	private RecordInfoBean data;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public RecordInfoBean getData() {
		return data;
	}

	public void setData(RecordInfoBean data) {
		this.data = data;
	}

}
