/*
 * Holds a list of image address strings and a list of Rhesis quotes for sharing; both stay null
 * until set.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

/**
 * 分享模块实体
 * 
 */
public class Share {

	/**
	 * 图片资源URL列表
	 */
	private List<String> imageurl;

	/**
	 * 名人名言列表
	 */
	private List<Rhesis> famous;

	public Share() {
	}

	/**
	 * Keeps the given list references as they are, without copying.
	 */
	public Share(List<String> imageurl, List<Rhesis> famous) {
		this.imageurl = imageurl;
		this.famous = famous;
	}

	public List<String> getImageurl() {
		return imageurl;
	}

	public void setImageurl(List<String> imageurl) {
		this.imageurl = imageurl;
	}

	public List<Rhesis> getFamous() {
		return famous;
	}

	public void setFamous(List<Rhesis> famous) {
		this.famous = famous;
	}
}
