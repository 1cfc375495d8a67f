/*
 * Carries an image-upload token and a URL alongside the success flag. The fields are declared
 * around the methods, which Java allows.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class PicTokenEvent extends BaseForeEvent {
	public PicTokenEvent(boolean success, String token, String url) {
		super(success);
		this.token = token;
		this.url = url;
	}

	/**
	 * Declaring fields after the constructor is legal; they start as null before the constructor
	 * body assigns them.
	 */
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private String url;
}
