/*
 * Paged list result of ShareContentInfo items; the class adds no fields or methods.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 获取用户点赞的内容
 */
public class UserPraiseContentEvent extends BaseListCacheForeEvent<ShareContentInfo> {


    /**
     * Forwards both flags, the two page values and the items to the superclass.
     */
    public UserPraiseContentEvent(boolean isLoadSucc, boolean isFinish, long nextPage, long hasNextPage, ArrayList<ShareContentInfo> lists) {
        super(isLoadSucc, isFinish, nextPage, hasNextPage, lists);
    }

    /**
     * Form with no list: the flags, has-next-page and from-cache are passed up.
     */
    public UserPraiseContentEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }
}
