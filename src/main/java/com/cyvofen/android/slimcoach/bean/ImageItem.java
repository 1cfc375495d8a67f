/*
 * Wraps one image path, set by the constructor and changeable through setPath.
 */
package com.cyvofen.android.slimcoach.bean;

public class ImageItem implements java.io.Serializable {

	public ImageItem(String path) {
		this.path = path;
	}

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
