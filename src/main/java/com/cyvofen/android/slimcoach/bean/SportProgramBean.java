package com.cyvofen.android.slimcoach.bean;

public class SportProgramBean {

	private String params;
	private String id;

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
