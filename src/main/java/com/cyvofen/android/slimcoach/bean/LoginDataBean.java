/*
 * Holds a token string and an int needBind value. The nested DataBean declares no members.
 */
package com.cyvofen.android.slimcoach.bean;

public class LoginDataBean implements java.io.Serializable {

	private String token;
	/**
	 * needBind reads 0 when never set.
	 */
	private int needBind;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getNeedBind() {
		return needBind;
	}

	public void setNeedBind(int needBind) {
		this.needBind = needBind;
	}

	public static class DataBean implements java.io.Serializable {

	}

}
