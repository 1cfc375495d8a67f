package com.cyvofen.android.slimcoach.bean;

public class PartnersBean implements java.io.Serializable {

	private String image;
	private String id;
	private boolean completed;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

}
