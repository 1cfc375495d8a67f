/*
 * Response wrapper that holds the inherited JsonBase fields and an array of PkVote entries.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.db.entity.PkVote;

import java.util.Arrays;

import lib.queue.transaction.gson.JsonBase;

/**
   * @Title PkLogsParser.java
 */
public class PkLogsParser extends JsonBase {

	private static final long serialVersionUID = 8140394110144305L;

	PkVote[] data;

	public PkVote[] getData() {
		return data;
	}

	public void setData(PkVote[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Lists each vote through Arrays.toString, printing "null" when the array is absent, and
		// then appends the inherited text.
		return "OperIndexLogParser [data=" + Arrays.toString(data) + ", "
				+ super.toString() + "]";
	}
}
