/*
 * Carries one page of article comments with its page number and the id of the page's last element,
 * so a listener can request the following page after lastId.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ArticleComment;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

/**
 * 获取文章评论
 */
public class ArticleCommentsEvent extends BaseForeEvent {

	private List<ArticleComment> comments;

	private int page;// 请求页数
	
	/**
	 * Set by both constructors, so a failed request still reports the lastId it was made with.
	 */
	private long lastId;//本页最后一个元素ID


	public ArticleCommentsEvent(boolean ok, List<ArticleComment> articleComments, int page, long lastId) {
		super(ok);
		this.comments = articleComments;
		this.page = page;
		this.lastId = lastId;
	}
	
	/**
	 * Keeps lastId, but page stays at Java's default 0 and comments stays null.
	 */
	public ArticleCommentsEvent(boolean ok,boolean offline, long lastId) {
		super(ok);
		setOffline(offline);
		this.lastId = lastId;
	}
	

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public long getLastId() {
		return lastId;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	public List<ArticleComment> getComments() {
		return comments;
	}

	public void setComments(List<ArticleComment> articleComments) {
		this.comments = articleComments;
	}


}
