/*
 * Serializable pair of a topic name and an int id, with plain getters and setters.
 */
package com.cyvofen.android.slimcoach.bean;

public class ArticleTopic implements java.io.Serializable {

	private String name;
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
