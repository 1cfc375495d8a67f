package com.cyvofen.android.slimcoach.bean;

public class HospitalBloodNotifyBean implements java.io.Serializable {

	private String data;

	public String getData() {
		return data;
	}
}
