/*
 * Serializable holder for an advertisement's title and two separate image strings, imgurl and
 * imgsrc, with plain getters and setters that check nothing.
 */
package com.cyvofen.android.slimcoach.bean;

public class Advertisement implements java.io.Serializable {

	private String title;
	private String imgurl;
	private String imgsrc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

}
