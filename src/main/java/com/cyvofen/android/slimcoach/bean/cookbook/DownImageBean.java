package com.cyvofen.android.slimcoach.bean.cookbook;

public class DownImageBean {

	private String images;

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

}
