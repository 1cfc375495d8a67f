/*
 * Carries the result of fetching test articles: a success flag and a list of OperationArticle,
 * open to replacement through the setter.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

public class OperationTestArticleEvent extends BaseForeEvent {
	private List<OperationArticle> articles;

	public OperationTestArticleEvent(boolean success, List<OperationArticle> articles) {
		super(success);
		this.articles = articles;
	}

	public List<OperationArticle> getArticles() {
		return articles;
	}

	public void setArticles(List<OperationArticle> articles) {
		this.articles = articles;
	}
}
