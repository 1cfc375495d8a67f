/*
 * Carries the result of loading a message comment detail. It holds a MessageCommentDetail next to
 * the success and fromLocal flags.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.MessageCommentDetail;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 消息列表评论详情
 */
public class MessageCommentDetailEvent extends BaseForeEvent {
	private MessageCommentDetail detail;

	public MessageCommentDetailEvent(boolean success, boolean fromLocal, MessageCommentDetail detail) {
		// Unlike most siblings, fromLocal goes straight to the two-argument base constructor
		// instead of through setFromLocal.
		super(success, fromLocal);
		this.detail = detail;
	}

	public MessageCommentDetail getDetail() {
		return detail;
	}

	public void setDetail(MessageCommentDetail detail) {
		this.detail = detail;
	}
}
