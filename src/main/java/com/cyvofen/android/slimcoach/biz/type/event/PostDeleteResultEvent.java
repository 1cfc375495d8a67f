/*
 * Carries a post-deletion result: success and the fromLocal flag only.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 删除帖子结果事件
 */
public class PostDeleteResultEvent extends BaseForeEvent {
	public PostDeleteResultEvent(boolean success, boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}
}
