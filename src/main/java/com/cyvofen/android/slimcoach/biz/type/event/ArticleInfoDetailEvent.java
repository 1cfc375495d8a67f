/*
 * Returns an article's detail and always records the requested article id. A listener can
 * therefore match the reply to its request even when the offline constructor leaves detail null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ArticleInfoDetail;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 文章详情
 */
public class ArticleInfoDetailEvent extends BaseForeEvent {

	private ArticleInfoDetail detail;

	/**
	 * Has no setter, so it is fixed at construction.
	 */
	private long articleId;

	public ArticleInfoDetailEvent(boolean ok, ArticleInfoDetail articleInfoDetail, long articleId) {
		super(ok);
		this.detail = articleInfoDetail;
		this.articleId = articleId;
	}

	public ArticleInfoDetailEvent(boolean ok, boolean offline, long articleId) {
		super(ok);
		setOffline(offline);
		this.articleId = articleId;
	}

	public long getArticleId() {
		return articleId;
	}

	public ArticleInfoDetail getDetail() {
		return detail;
	}

	public void setDetail(ArticleInfoDetail detail) {
		this.detail = detail;
	}

}
