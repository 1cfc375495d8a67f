/*
 * Reports the outcome of adding an article comment. Depending on which of its three constructors
 * built it, it carries the created CommentBase, the submitted content string, or only an offline
 * flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.CommentBase;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class ArticleCommentAddEvent extends BaseForeEvent {
	/**
	 * Package-private, so classes in this package can read it without the getter; it stays null
	 * unless the CommentBase constructor was used.
	 */
	CommentBase comment;
	String content;


	public ArticleCommentAddEvent(boolean ok, CommentBase comment) {
		super(ok);
		this.setComment(comment);
	}
	
	public ArticleCommentAddEvent(boolean ok,boolean offline) {
		super(ok);
		setOffline(offline);
	}

	public ArticleCommentAddEvent(boolean success, String content) {
		super(success);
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
