/*
 * Serializable holder of one avatar URL string, read and written through a plain getter and
 * setter.
 */
package com.cyvofen.android.slimcoach.bean.party;

public class UserAvatar implements java.io.Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
