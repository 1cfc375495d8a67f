/*
 * Response model whose long data field reads -1 until set, added after JsonBase's fields and
 * appended to the base toString text.
 */
package lib.queue.transaction.gson.parser;

import lib.queue.transaction.gson.JsonBase;

/**
 * data 为 long 的接口返回
 */
public class LongParser extends JsonBase {

	private static final long serialVersionUID = 1L;

	private long data = -1;

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.toString() + ", data= " + data;
	}
}
