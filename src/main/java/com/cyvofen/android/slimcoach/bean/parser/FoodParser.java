/*
 * Response wrapper that pairs the inherited JsonBase fields with an array of FoodParserBean
 * entries, exposed through a plain getter and setter.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import lib.queue.transaction.gson.JsonBase;

import com.cyvofen.android.slimcoach.bean.energy.FoodParserBean;

public class FoodParser extends JsonBase {
	private static final long serialVersionUID = -7789870434965938762L;

	FoodParserBean[] data;

	public FoodParserBean[] getData() {
		return data;
	}

	public void setData(FoodParserBean[] data) {
		this.data = data;
	}
}
