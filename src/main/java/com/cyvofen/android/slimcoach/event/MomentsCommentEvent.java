/*
 * Carries the comments of one moment, keyed by momentId, or a status-only result for that moment.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.MomentsBaseCommentBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class MomentsCommentEvent extends BaseForeEvent {

	private List<MomentsBaseCommentBean> comments;
	private long momentId;

	/**
	 * flag goes to the single-argument base constructor, the same one other events here call with
	 * a network flag.
	 */
	public MomentsCommentEvent(boolean flag,
			List<MomentsBaseCommentBean> comments, long momentId) {
		super(flag);
		this.comments = comments;
		this.momentId = momentId;
	}

	/**
	 * comments stays null on this path. momentId is set by both constructors, so it is always
	 * available to identify the moment.
	 */
	public MomentsCommentEvent(boolean hasNetWork, boolean finished,
			long momentId) {
		super(hasNetWork, finished);
		this.momentId = momentId;
	}

	public List<MomentsBaseCommentBean> getComments() {

		return comments;
	}

	public void setComments(List<MomentsBaseCommentBean> comments) {
		this.comments = comments;
	}

	public long getMomentId() {
		return momentId;
	}

	public void setMomentId(long momentId) {
		this.momentId = momentId;
	}

}
