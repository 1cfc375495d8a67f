/*
 * Carries a post's detail, or status flags only on failure.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.PostDetail;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class PostDetailEvent extends BaseForeEvent {

	/**
	 * There is no setter, so detail is fixed by the constructor and stays null on the two-flag
	 * form.
	 */
	private PostDetail detail;

	public PostDetail getDetail() {
		return detail;
	}

	public PostDetailEvent(boolean hasNetWork, boolean flag) {
		super(hasNetWork, flag);
	}

	public PostDetailEvent(boolean hasNetWork, PostDetail detail) {
		super(hasNetWork);
		this.detail = detail;
	}
}
