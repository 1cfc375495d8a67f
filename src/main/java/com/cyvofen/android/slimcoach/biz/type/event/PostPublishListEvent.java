/*
 * Carries a page of published GroupPost items through the list-cache base. Both constructors
 * forward their arguments unchanged.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

public class PostPublishListEvent extends BaseListCacheForeEvent<GroupPost> {
	/**
	 * Used without a list: only the flags, cacheTime and hasMore are passed.
	 */
	public PostPublishListEvent(boolean success, boolean fromLocal, long cacheTime, boolean hasMore) {
		super(success, fromLocal, cacheTime, hasMore);
	}

	public PostPublishListEvent(boolean success, boolean fromLocal, long cacheTime, long page, ArrayList<GroupPost> postList) {
		super(success, fromLocal, cacheTime, page, postList);
	}
}
