/*
 * Describes an action item: a title paired with an int drawable value, both set and read through
 * accessors.
 */
package com.cyvofen.android.slimcoach.bean;

public class HomeActionItem implements java.io.Serializable {

	private String title;
	private int drawable;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

}
