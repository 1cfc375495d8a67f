/*
 * Response model whose float data field reads -1 until set, added after JsonBase's fields and
 * appended to the base toString text.
 */
package lib.queue.transaction.gson.parser;

import lib.queue.transaction.gson.JsonBase;

/**
 * data 为 float 的接口返回
 */
public class FloatParser extends JsonBase {

	private static final long serialVersionUID = 1L;

	private float data = -1;

	public float getData() {
		return data;
	}

	public void setData(float data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.toString() + ", data= " + data;
	}
}
