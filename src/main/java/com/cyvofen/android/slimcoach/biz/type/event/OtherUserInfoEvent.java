/*
 * Carries another user's profile through the cache base. The two constructors pass arguments to
 * different base constructors, in different orders.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.OtherUserInfo;
import com.cyvofen.android.slimcoach.biz.BaseCacheForeEvent;

public class OtherUserInfoEvent extends BaseCacheForeEvent {
	private OtherUserInfo userInfo;

	public OtherUserInfoEvent(boolean success, long userId, long cacheTime, OtherUserInfo userInfo) {
		// Here the base receives success, userId, cacheTime; the info is attached afterwards.
		super(success, userId, cacheTime);
		setUserInfo(userInfo);

	}

	public OtherUserInfoEvent(boolean success, long userId, boolean fromLocal) {
		// The base gets success, fromLocal, then userId, and userInfo stays null.
		super(success, fromLocal, userId);
	}

	public OtherUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(OtherUserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
