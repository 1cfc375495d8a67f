/*
 * Pairs a title with a type string; the only constructor sets both together.
 */
package com.cyvofen.android.slimcoach.bean;

public class PostType implements java.io.Serializable {

	/**
	 * Both arguments are Strings with title first, so swapping them compiles and silently stores
	 * each value in the other's field.
	 */
	public PostType(String title, String type) {
		this.title = title;
		this.type = type;
	}

	private String type;
	private String title;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
