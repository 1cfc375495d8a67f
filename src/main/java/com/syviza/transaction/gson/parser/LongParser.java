/*
 * Adds a long result, -1 until set, to the JsonBase response fields and appends it to the toString
 * output.
 */
package com.syviza.transaction.gson.parser;

import com.syviza.transaction.gson.JsonBase;

public class LongParser extends JsonBase
{
	private static final long serialVersionUID = -8607736058447371121L;
	long data = -1;

	public String toString() {


		return super.toString()+", data= "+data;

	}

	public long getData() {
		return data;
	}
	public void setData(long data) {
		this.data = data;
	}

}
