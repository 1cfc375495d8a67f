package com.cyvofen.android.slimcoach.bean;

public class HospitalPostTableBean {

	private String data;

	public String getData() {
		return data;
	}
}
