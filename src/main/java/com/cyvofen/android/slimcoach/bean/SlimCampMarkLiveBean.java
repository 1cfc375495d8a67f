/*
 * Carries a list of strings in data plus two strings, sentence1 and sentence2, each with a getter
 * and setter.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.ArrayList;

import java.util.List;

public class SlimCampMarkLiveBean extends BaseJsonBean implements java.io.Serializable {

	/**
	 * Declared as ArrayList rather than List, so setData accepts only an ArrayList, and the getter
	 * returns that same instance, which is null until set.
	 */
	private java.util.ArrayList<String> data;
	private String sentence1;
	private String sentence2;

	public java.util.ArrayList<String> getData() {
		return data;
	}

	public void setData(java.util.ArrayList<String> data) {
		this.data = data;
	}

	public String getSentence1() {
		return sentence1;
	}

	public void setSentence1(String sentence1) {
		this.sentence1 = sentence1;
	}

	public String getSentence2() {
		return sentence2;
	}

	public void setSentence2(String sentence2) {
		this.sentence2 = sentence2;
	}

}
