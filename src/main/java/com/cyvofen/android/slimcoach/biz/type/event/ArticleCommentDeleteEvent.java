/*
 * Reports a comment deletion using only the success flag and an offline flag handed to the base
 * class.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 删除评论
 */
public class ArticleCommentDeleteEvent extends BaseForeEvent {

	public ArticleCommentDeleteEvent(boolean ok, boolean offline) {
		super(ok);
		setOffline(offline);
	}


}
