package com.cyvofen.android.slimcoach.bean;

public class DietitianOrderBean {

	private String data;

	public String getData() {
		return data;
	}
}
