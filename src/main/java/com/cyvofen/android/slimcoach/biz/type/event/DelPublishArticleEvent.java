/*
 * Reports deletion of a user's published article through the success flag and an offline flag
 * only.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 删除用户发表的文章
 */
public class DelPublishArticleEvent extends BaseForeEvent {

	public DelPublishArticleEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}


}
