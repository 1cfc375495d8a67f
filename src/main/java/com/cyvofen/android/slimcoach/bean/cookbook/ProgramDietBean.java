/*
 * Describes one meal of a cookbook program: id, title, foods as DietBean entries and pictures as
 * DownImageBean entries. Both lists stay null until set. toString reads picture through getPicture
 * and the other fields directly.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class ProgramDietBean {

	private int id;

	private String title;

	private List<DietBean> foods;

	private List<DownImageBean> picture;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<DietBean> getFoods() {
		return foods;
	}

	public void setFoods(List<DietBean> foods) {
		this.foods = foods;
	}



	@Override
	public String toString() {
		return "ProgramDietBean [id=" + id + ", title=" + title + ", foods="
				+ foods + ", picture=" + getPicture() + "]";
	}

	public List<DownImageBean> getPicture() {
		return picture;
	}

	public void setPicture(List<DownImageBean> picture) {
		this.picture = picture;
	}

}
