/*
 * Paged list result of GroupPost items, delegating all storage to BaseListCacheForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 获取用户点赞的帖子详情
 */
public class UserPraisePostEvent extends BaseListCacheForeEvent<GroupPost> {

    /**
     * All five arguments go to the superclass unchanged.
     */
    public UserPraisePostEvent(boolean isLoadSucc, boolean isFinish, long nextPage, long hasNextPage, ArrayList<GroupPost> lists) {
        super(isLoadSucc, isFinish, nextPage, hasNextPage, lists);
    }

    /**
     * Form with no list, for results described only by flags, has-next-page and from-cache.
     */
    public UserPraisePostEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }
}
