/*
 * An event for adding an article comment, built in one of three ways: with the saved CommentBase,
 * with a finished flag only, or with the comment text.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.CommentBase;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ArticleCommentAddEvent extends BaseForeEvent {
	/**
	 * Package-private, so classes in this package can read comment and content directly. Each
	 * constructor fills at most one of the two and leaves the other null.
	 */
	CommentBase comment;
	String content;
	public ArticleCommentAddEvent(boolean enabled, CommentBase comment) {
		super(enabled);
		this.setComment(comment);
	}
	
	/**
	 * Sets neither comment nor content, so both stay null.
	 */
	public ArticleCommentAddEvent(boolean enabled,boolean isFinish){
		super(enabled);
		this.setFinished(isFinish);
	}

	public ArticleCommentAddEvent(boolean enabled, String content) {
		super(enabled);
		this.setContent(content);
	}

	public CommentBase getComment() {
		return comment;
	}

	public void setComment(CommentBase comment) {
		this.comment = comment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
