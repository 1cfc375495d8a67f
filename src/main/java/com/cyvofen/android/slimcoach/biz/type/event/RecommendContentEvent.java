/*
 * Carries a page of recommended ShareContentInfo items through the list-cache base. Both
 * constructors forward their arguments unchanged.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

public class RecommendContentEvent extends BaseListCacheForeEvent<ShareContentInfo> {
	/**
	 * The list-less form passes the flags, cacheTime and hasMore only.
	 */
	public RecommendContentEvent(boolean success,boolean fromLocal, long cacheTime, boolean hasMore) {
		super(success, fromLocal,cacheTime, hasMore);
	}
	
	public RecommendContentEvent(boolean success,boolean fromLocal, long cacheTime, long page, ArrayList<ShareContentInfo> posts) {
		super(success,fromLocal, cacheTime, page, posts);
	}
}
