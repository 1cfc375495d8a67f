/*
 * Pairs a content string with an author string; both are null until set, and nothing here checks
 * them.
 */
package com.cyvofen.android.slimcoach.bean;

public class Rhesis implements java.io.Serializable {

	private String content;
	private String author;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

}
