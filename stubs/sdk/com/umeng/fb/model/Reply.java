// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Reply): one message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {

	public static final String TYPE_USER_REPLY = "user_reply";
	public static final String TYPE_DEV_REPLY = "dev_reply";

	public final String content;
	public final String type;
	public final long created_at;

	public Reply(String content, String type) {
		this.content = content;
		this.type = type;
		this.created_at = System.currentTimeMillis();
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return type + ":" + content;
	}
}
