/*
 * Serializable holder for an image string, a link string and an int delay, set and read through
 * plain getters and setters that check nothing.
 */
package com.cyvofen.android.slimcoach.bean;

public class AdPicInfo implements java.io.Serializable {

	private String image;
	private String link;
	private int delay;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

}
