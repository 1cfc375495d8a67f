/*
 * A reply with a list of FoodDownInfo entries and an int success code, returned as raw values.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;


public class FoodInfoDownBean implements java.io.Serializable {

	private List<FoodDownInfo> data;
	private int success;

	public List<FoodDownInfo> getData() {
		return data;
	}

	public void setData(List<FoodDownInfo> data) {
		this.data = data;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

}
