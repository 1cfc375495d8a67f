/*
 * Response model holding a String data field that is null until set; toString then ends with
 * "data= null".
 */
package lib.queue.transaction.gson.parser;

import lib.queue.transaction.gson.JsonBase;

/**
 * data 为 String 的接口返回
 */
public class StringParser extends JsonBase {

	private static final long serialVersionUID = 1L;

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
