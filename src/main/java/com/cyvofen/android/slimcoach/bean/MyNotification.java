/*
 * Plain serializable record of id, title and content strings with a getter and setter for each;
 * all three are null until set, and nothing here checks them.
 */
package com.cyvofen.android.slimcoach.bean;

public class MyNotification implements java.io.Serializable {

	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
