package com.cyvofen.android.slimcoach.bean;

public class ImageItem {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
