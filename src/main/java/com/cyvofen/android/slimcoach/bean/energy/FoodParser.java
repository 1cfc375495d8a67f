/*
 * Response holder that adds an array of FoodParserBean entries, in its data field, to what
 * JsonBase carries; data stays null until set.
 */
package com.cyvofen.android.slimcoach.bean.energy;

import com.syviza.transaction.gson.JsonBase;

public class FoodParser extends JsonBase {
	private static final long serialVersionUID = -7789870434965938762L;
	
	FoodParserBean[] data ;

	public FoodParserBean[] getData() {
		return data;
	}

	public void setData(FoodParserBean[] data) {
		this.data = data;
	}

}
