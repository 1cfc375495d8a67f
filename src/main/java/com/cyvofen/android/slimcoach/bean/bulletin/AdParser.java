/*
 * An advertisement list reply: an Advertisement array plus a success code exposed as a boolean.
 * Only the stored value 1 reads as true.
 */
package com.cyvofen.android.slimcoach.bean.bulletin;

public class AdParser implements java.io.Serializable {

	private int success;
	private Advertisement[] data;

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(boolean success) {
		this.success = success ? 1 : 0;
	}

	public Advertisement[] getData() {
		return data;
	}

	public void setData(Advertisement[] data) {
		this.data = data;
	}

}
