/*
 * Pairs a title with content text, both strings set and read through plain accessors.
 */
package com.cyvofen.android.slimcoach.bean;

public class HowFreeExchange implements java.io.Serializable {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
