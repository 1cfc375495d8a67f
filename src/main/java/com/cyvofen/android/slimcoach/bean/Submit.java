package com.cyvofen.android.slimcoach.bean;

public class Submit {

	private String synTime;

	public String getSynTime() {
		return synTime;
	}

	public void setSynTime(String synTime) {
		this.synTime = synTime;
	}

}
