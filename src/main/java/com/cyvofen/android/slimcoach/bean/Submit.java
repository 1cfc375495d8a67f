package com.cyvofen.android.slimcoach.bean;

public class Submit implements java.io.Serializable {

	private String synTime;

	public String getSynTime() {
		return synTime;
	}

	public void setSynTime(String synTime) {
		this.synTime = synTime;
	}

}
