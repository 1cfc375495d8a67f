/*
 * A sport programme: an int id plus a list of SportNews entries. The list is kept by reference, so
 * edits made through getParams reach this object.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class SportProgramBean implements java.io.Serializable {

	private List<SportNews> params;
	private int id;

	public List<SportNews> getParams() {
		return params;
	}

	public void setParams(List<SportNews> params) {
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
