/*
 * Response model whose data field holds an int.
 */
package com.syviza.transaction.gson.parser;

import com.syviza.transaction.gson.JsonBase;

/**
 * data 为 int 的接口返回
 */
public class IntParser extends JsonBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 until setData is called.
	 */
	private int data = -1;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.toString() + ", data= " + data;
	}
}
