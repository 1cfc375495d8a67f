package com.cyvofen.android.slimcoach.bean;

public class RecipeImageBean implements java.io.Serializable {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
