/*
 * Reports a comment sent on a moment. It holds the created comment, a server BaseJsonBean.Error,
 * or only status flags. Each constructor fills in at most one of comment and error.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.MomentsBaseCommentBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MomentsSendCommentEvent extends BaseForeEvent {

	private MomentsBaseCommentBean comment;

	private BaseJsonBean.Error error;

	public MomentsBaseCommentBean getComment() {
		return comment;
	}

	public void setComment(MomentsBaseCommentBean comment) {
		this.comment = comment;
	}

	public BaseJsonBean.Error getError() {
		return error;
	}

	public void setError(BaseJsonBean.Error error) {
		this.error = error;
	}

	/**
	 * Both comment and error stay null on this form.
	 */
	public MomentsSendCommentEvent(boolean hasNetWork, boolean flag) {
		super(hasNetWork, flag);
	}
	
	/**
	 * The success form: error stays null.
	 */
	public MomentsSendCommentEvent(boolean hasNetWork, MomentsBaseCommentBean comment) {
		super(hasNetWork);
		this.comment = comment;
	}

	/**
	 * The error form: comment stays null.
	 */
	public MomentsSendCommentEvent(boolean hasNetWork, BaseJsonBean.Error error) {
		super(hasNetWork);
		this.error = error;
	}
	
}
