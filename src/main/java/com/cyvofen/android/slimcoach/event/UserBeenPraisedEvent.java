/*
 * Paged list result of ShareContentInfo items, with all state held by BaseListCacheForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 被点赞的消息事件
 */
public class UserBeenPraisedEvent extends BaseListCacheForeEvent<ShareContentInfo> {


    /**
     * Passes the flags, next-page, has-next-page and items straight through.
     */
    public UserBeenPraisedEvent(boolean isLoadSucc, boolean isFinish, long nextPage, long hasNextPage, ArrayList<ShareContentInfo> lists) {
        super(isLoadSucc, isFinish, nextPage, hasNextPage, lists);
    }

    /**
     * Form with no list, carrying has-next-page and whether the data came from cache.
     */
    public UserBeenPraisedEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }


}
