package com.cyvofen.android.slimcoach.bean;

public class AuthAddBean {

	private String data;

	public String getData() {
		return data;
	}
}
