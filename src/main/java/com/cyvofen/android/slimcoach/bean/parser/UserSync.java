/*
 * Response wrapper that pairs the inherited JsonBase fields with a UserAllMessage carrying the
 * user, the qa text, the plan and the sync time.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import lib.queue.transaction.gson.JsonBase;

/**
 * @Title UserSync.java
 */
public class UserSync extends JsonBase {

	/**
	 * UserSync bean
	 */
	private static final long serialVersionUID = -7895233763501538792L;
	private UserAllMessage data;

	public UserAllMessage getData() {
		return data;
	}

	public void setData(UserAllMessage data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserSync [" + super.toString() + ", data=" + data + "]";
	}

}
