/*
 * Carries a post's detail. It has no setter, so detail is fixed once the event is built.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.PostDetail;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 获取帖子详细信息
 */
public class PostDetailEvent extends BaseForeEvent {
	private PostDetail detail;

	/**
	 * This form leaves detail null, so getDetail returns null.
	 */
	public PostDetailEvent(boolean success, boolean fromLocal) {
		super(success, fromLocal);
	}

	public PostDetailEvent(boolean success, PostDetail detail) {
		super(success);
		this.detail = detail;
	}

	public PostDetail getDetail() {
		return detail;
	}
}
