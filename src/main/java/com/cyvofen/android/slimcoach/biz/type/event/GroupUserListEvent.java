/*
 * Carries the result of fetching a page of Group entries. Both constructors forward to the
 * list-cache base and always pass true as its second argument.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 获取公共圈子用户列表结果
 */
public class GroupUserListEvent extends BaseListCacheForeEvent<Group> {

	public GroupUserListEvent(boolean success, long page, boolean hasMore) {
		super(success, true, page, hasMore);
	}

	/**
	 * Use this form when a fetched list is at hand; the other constructor carries only page and
	 * hasMore.
	 */
	public GroupUserListEvent(boolean success, long page, long pageSize, ArrayList<Group> groupLis) {
		super(success, true, page, pageSize, groupLis);
	}
}
