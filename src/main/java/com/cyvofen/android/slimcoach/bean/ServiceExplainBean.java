package com.cyvofen.android.slimcoach.bean;

public class ServiceExplainBean {

	private String data;

	public String getData() {
		return data;
	}
}
