/*
 * Carries a page of GroupPost replies through the list-cache base. Each constructor forwards its
 * arguments unchanged.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 获取帖子回复列表
 */
public class PostReplyListEvent extends BaseListCacheForeEvent<GroupPost> {
	/**
	 * The list-less form passes the flags, cacheTime and hasMore only.
	 */
	public PostReplyListEvent(boolean success, boolean fromLocal, long cacheTime, boolean hasMore) {
		super(success, fromLocal, cacheTime, hasMore);
	}

	public PostReplyListEvent(boolean success, boolean fromLocal, long cacheTime, long page, ArrayList<GroupPost> postList) {
		super(success, fromLocal, cacheTime, page, postList);
	}
}
