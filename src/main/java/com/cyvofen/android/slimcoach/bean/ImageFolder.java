/*
 * Groups images under one folder: the folder's path, its name, the path of its first image and a
 * list of ImageItem entries.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class ImageFolder implements java.io.Serializable {

	private String name;
	private String firstImagePath;
	private String dir;
	/**
	 * Public and starts as an empty ArrayList, so getImages returns a non-null list unless
	 * setImages(null) is called.
	 */
	public List<ImageItem> images = new java.util.ArrayList<ImageItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getDir() {
		return dir;
	}

	/** The folder's name is the last part of its path (nothing else names a folder). */
	public void setDir(String dir) {
		this.dir = dir;
		// With '/' as the separator, "/sdcard/DCIM/Camera" gives "Camera". A path with no
		// separator gives the whole string, because lastIndexOf returns -1 and -1 + 1 is 0. A
		// trailing separator gives an empty name, and a null dir throws.
		this.name = dir.substring(dir.lastIndexOf(java.io.File.separatorChar) + 1);
	}

	public List<ImageItem> getImages() {
		return images;
	}

	public void setImages(List<ImageItem> images) {
		this.images = images;
	}

}
