/*
 * Paged list result of ShareContentInfo items, delegating every field to BaseListCacheForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class TopicContentEvent extends BaseListCacheForeEvent<ShareContentInfo> {


    /**
     * Passes the flags, both page numbers and the list straight to the superclass.
     */
    public TopicContentEvent(boolean isLoadSucc, boolean isFinish, long nextPage, long hasNextPage, ArrayList<ShareContentInfo> lists) {
        super(isLoadSucc, isFinish, nextPage, hasNextPage, lists);
    }

    /**
     * Form with no list, for a result reported with has-next-page and from-cache only.
     */
    public TopicContentEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }


}
