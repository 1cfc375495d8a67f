// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.DevReply): a developer's reply.
package com.umeng.fb.model;

public class DevReply extends Reply {

	public DevReply(String content) {
		super(content, TYPE_DEV_REPLY);
	}
}
