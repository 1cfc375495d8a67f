/*
 * Carries a page of extra OperationArticle items through the list-cache base. Both constructors
 * forward their arguments unchanged.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 获取更多运营文章
 */
public class OperationMoreArticleEvent extends BaseListCacheForeEvent<OperationArticle> {
	/**
	 * Carries no list, only the flags, cacheTime and hasMore.
	 */
	public OperationMoreArticleEvent(boolean success, boolean fromLocal, long cacheTime, boolean hasMore) {
		super(success, fromLocal, cacheTime, hasMore);
	}

	/**
	 * commentLis holds the fetched OperationArticle items for this page.
	 */
	public OperationMoreArticleEvent(boolean success, boolean fromLocal, long cacheTime, long page, ArrayList<OperationArticle> commentLis) {
		super(success, fromLocal, cacheTime, page, commentLis);
	}
}
