/*
 * Response wrapper that holds a WeightCurve next to the inherited JsonBase fields.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import lib.queue.transaction.gson.JsonBase;

/**
   * @Title WeightCurveParser.java
 */
public class WeightCurveParser extends JsonBase {
	
	private static final long serialVersionUID = 2346660265044018208L;
	private WeightCurve data;
	public WeightCurve getData() {
		return data;
	}
	public void setData(WeightCurve data) {
		this.data = data;
	}
	@Override
	public String toString() {
		// Prints only data and leaves the inherited fields out of the text.
		return "WeightCurveParser [data=" + data + "]";
	}
	
}
