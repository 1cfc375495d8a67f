/*
 * Carries a single string data value, read through getData(), with no setter.
 */
package com.cyvofen.android.slimcoach.bean;

public class HospitalPostTableBean extends BaseJsonBean implements java.io.Serializable {

	private String data;

	public String getData() {
		return data;
	}
}
