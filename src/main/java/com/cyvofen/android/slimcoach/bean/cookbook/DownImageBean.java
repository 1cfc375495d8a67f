/*
 * Holds a list of image strings. The list is stored and returned by reference.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class DownImageBean implements java.io.Serializable {

	private List<String> images;

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

}
