// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): feedback stays on the device, no developer replies arrive.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private static Conversation conversation;
	private static UserInfo userInfo;
	private static long userInfoLastUpdateAt;

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		synchronized (FeedbackAgent.class) {
			if (conversation == null) {
				conversation = new Conversation();
			}
			return conversation;
		}
	}

	/** Sends the pending replies of the default conversation (kept locally). */
	public void sync() {
		getDefaultConversation().sync((SyncListener) null);
	}

	public UserInfo getUserInfo() {
		return userInfo == null ? new UserInfo() : userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
		userInfoLastUpdateAt = System.currentTimeMillis();
	}

	public long getUserInfoLastUpdateAt() {
		return userInfoLastUpdateAt;
	}
}
