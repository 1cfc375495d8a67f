/*
 * Response model whose data field holds a String.
 */
package com.syviza.transaction.gson.parser;

import com.syviza.transaction.gson.JsonBase;

/**
 * data 为 String 的接口返回
 */
public class GsonStringParser extends JsonBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setData is called.
	 */
	private String data = null;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.toString() + ", data= " + data;
	}
}
