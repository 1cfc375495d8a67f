/*
 * Holds an exercise search response: the inherited JsonBase fields plus an array of
 * SportSearchBase results.
 */
package com.cyvofen.android.slimcoach.bean.energy;

import lib.queue.transaction.gson.JsonBase;

public class SportSearchBean extends JsonBase {
	private static final long serialVersionUID = 1L;

	private SportSearchBase[] data;

	public SportSearchBase[] getData() {
		return data;
	}

	public void setData(SportSearchBase[] data) {
		this.data = data;
	}
}
