/*
 * Pairs a measuring unit with its weight in grams, both kept as unparsed Strings and set and read
 * only through accessors.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 计量单位信息
 */
public class FoodUnit implements Serializable {
	/**
	 * 计量单位
	 */
	private String mScale;
	/**
	 * 重量（克）
	 */
	private String mGram;

	public String getGram() {
		return mGram;
	}

	public void setGram(String gram) {
		mGram = gram;
	}

	public String getScale() {
		return mScale;
	}

	public void setScale(String scale) {
		mScale = scale;
	}
}
