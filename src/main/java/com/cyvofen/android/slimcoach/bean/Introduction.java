/*
 * Pairs a name with an ArrayList of category strings. getCategories returns that list by
 * reference, not a copy.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.ArrayList;

public class Introduction implements java.io.Serializable {

	private ArrayList<String> categories;
	private String name;

	public ArrayList<String> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<String> categories) {
		this.categories = categories;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
