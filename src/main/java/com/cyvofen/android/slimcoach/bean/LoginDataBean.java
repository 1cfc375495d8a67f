package com.cyvofen.android.slimcoach.bean;

public class LoginDataBean {

	private String token;
	private String needBind;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNeedBind() {
		return needBind;
	}

	public void setNeedBind(String needBind) {
		this.needBind = needBind;
	}

	public static class DataBean {

	}

}
