package com.cyvofen.android.slimcoach.bean;

public class RecipeImageBean {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
