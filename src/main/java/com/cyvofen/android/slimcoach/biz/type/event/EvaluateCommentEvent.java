/*
 * Carries evaluation remarks for one indicator: a comment type code, a score and a list of
 * ISlimComment entries. The first constructor sets each of them through its setter.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

/**
 * 各个指标评语
 *
 */
public class EvaluateCommentEvent extends BaseForeEvent {

	/**
	 * An int code whose meaning is fixed by the sender; it is not checked here.
	 */
	private int commentType;
	
	private int score;
	
	private List<ISlimComment> comments;

	public EvaluateCommentEvent(boolean success, int commentType,
			int score, List<ISlimComment> comments) {
		super(success);
		this.setCommentType(commentType);
		this.setScore(score);
		this.setComments(comments);
	}
	
	/**
	 * Leaves commentType and score at 0 and comments null, so a listener cannot tell a real zero
	 * score from no data without checking the offline flag.
	 */
	public EvaluateCommentEvent(boolean ok, boolean offline) {
		super(ok);
		setOffline(offline);
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<ISlimComment> getComments() {
		return comments;
	}

	public void setComments(List<ISlimComment> comments) {
		this.comments = comments;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

}
