/*
 * Response model whose data field has a type chosen by the caller through T.
 */
package com.syviza.transaction.gson;

/**
 * data 为任意类型的接口返回
 */
public class GsonBase<T> extends JsonBase {

	private static final long serialVersionUID = 1L;

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Appends data to JsonBase's own text.
		return super.toString() + ", data= " + data;
	}
}
