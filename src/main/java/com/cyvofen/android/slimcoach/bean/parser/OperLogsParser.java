/*
 * Response wrapper that holds the inherited JsonBase fields and an array of Operation entries.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.db.entity.Operation;

import java.util.Arrays;

import lib.queue.transaction.gson.JsonBase;

public class OperLogsParser extends JsonBase {

	private static final long serialVersionUID = 1L;

	Operation[] data;

	public Operation[] getData() {
		return data;
	}

	public void setData(Operation[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each element, or "null" when the array is absent.
		return "OperIndexLogParser [data=" + Arrays.toString(data) + ", "
				+ super.toString() + "]";
	}

}
