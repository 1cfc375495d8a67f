/*
 * A theme choice: an int drawableId with a mutable checked flag. The flag defaults to false and
 * the id to 0 until set.
 */
package com.cyvofen.android.slimcoach.bean;

public class ThemeBean implements java.io.Serializable {

	private boolean checked;
	private int drawableId;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

}
