/*
 * Response wrapper that holds the inherited JsonBase fields and an array of Operation entries,
 * with only a getter declared.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.db.entity.Operation;

import java.util.Arrays;

import lib.queue.transaction.gson.JsonBase;

/**
   * @Title TipsParser.java
 */
public class TipsParser extends JsonBase{

	private static final long serialVersionUID = 3810934091104861868L;

	Operation[] data;

	public Operation[] getData() {
		return data;
	}

	@Override
	public String toString() {
		// Arrays.toString lists each element, or prints "null" when the array is missing.
		return "TipsParser [data=" + Arrays.toString(data) + "]"
				+ ", " + super.toString()+"";
	}

}
