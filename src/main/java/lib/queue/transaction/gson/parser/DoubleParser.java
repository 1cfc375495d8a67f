/*
 * Response whose data is a double; data starts at -1, so it stays -1 until setData is called.
 */
package lib.queue.transaction.gson.parser;

import lib.queue.transaction.gson.JsonBase;

/**
 * data 为 double 的接口返回
 */
public class DoubleParser extends JsonBase {

	private static final long serialVersionUID = 1L;

	private double data = -1;

	public double getData() {
		return data;
	}

	public void setData(double data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.toString() + ", data= " + data;
	}
}
