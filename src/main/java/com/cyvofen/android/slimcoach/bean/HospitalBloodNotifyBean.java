package com.cyvofen.android.slimcoach.bean;

public class HospitalBloodNotifyBean {

	private String data;

	public String getData() {
		return data;
	}
}
