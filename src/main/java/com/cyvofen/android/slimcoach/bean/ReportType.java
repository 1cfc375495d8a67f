/*
 * Pairs a name with an id, both strings, with no checks or conversion.
 */
package com.cyvofen.android.slimcoach.bean;

public class ReportType implements java.io.Serializable {

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
