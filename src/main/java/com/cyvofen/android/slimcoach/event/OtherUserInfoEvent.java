/*
 * Carries another user's info with cache timing through BaseCacheForeEvent. The second form has no
 * info and carries a compareTime flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.OtherUserInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseCacheForeEvent;

public class OtherUserInfoEvent extends BaseCacheForeEvent {

	private OtherUserInfo userInfo;

	public OtherUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(OtherUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * updateTime and limitTime go to the base in that order; userInfo is set afterwards.
	 */
	public OtherUserInfoEvent(boolean hasNetWork, long updateTime,
			long limitTime, OtherUserInfo userInfo) {
		super(hasNetWork, updateTime, limitTime);
		setUserInfo(userInfo);
	}

	public OtherUserInfoEvent(boolean hasNetWork, long updateTime,
			boolean compareTime) {
		// Here the boolean comes before updateTime, which selects the other base constructor;
		// userInfo stays null.
		super(hasNetWork, compareTime, updateTime);
	}

	/** 失败时发送方把“需要重新初始化”存在 finished */
	public boolean isNeedReinit() {
		return isFinished();
	}
}
