/*
 * Server response built on JsonBase whose data is a SelfUpdateCookBook; data stays null until set.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import lib.queue.transaction.gson.JsonBase;

public class SelfCookBooksBean extends JsonBase {
	private SelfUpdateCookBook data = null;

	public SelfUpdateCookBook getData() {
		return data;
	}

	public void setData(SelfUpdateCookBook data) {
		this.data = data;
	}

}
