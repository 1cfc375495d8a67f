/*
 * Extends the cached-list event for a group's posts. It adds the group id and the last post's id
 * so a listener can tell which group a page belongs to and where it ended.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

/***
 * 小组相关文章
 */
public class GroupPostListEvent extends BaseListCacheForeEvent<GroupPost>{
	private String groupId;
	
	/**
	 * Only the data constructor sets this; the failure constructor leaves it 0.
	 */
	private long lastId;
	
	public GroupPostListEvent(boolean ok, boolean isRecover,
			long timestamp,  long maxId,ArrayList<GroupPost> groupPosts,String groupId,long lastId) {
		super(ok, isRecover, timestamp, maxId,groupPosts);
		this.groupId = groupId;
		this.lastId = lastId;
	}
	
	public GroupPostListEvent(boolean ok, boolean offline,
			long timestamp, String groupId, boolean hasMore) {
		super(ok, offline, timestamp, hasMore);
		this.groupId = groupId;
	}

	public long getLastId() {
		return lastId;
	}

	public String getGroupId(){
		return this.groupId;
	}
}
