/*
 * Carries a page of GroupPost items for replies; each constructor hands its arguments unchanged to
 * the list-cache base event.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class PostReplyListEvent extends BaseListCacheForeEvent<GroupPost> {
    public PostReplyListEvent(boolean ok, boolean finished, long createTime, long httpCacheTime, ArrayList<GroupPost> posts) {
        super(ok, finished, createTime, httpCacheTime, posts);
    }

    /**
     * Builds an event with no post list, passing only the flags, creation time and needCache to
     * the base.
     */
    public PostReplyListEvent(boolean ok, boolean finished, long createTime, boolean needCache) {
        super(ok, finished, createTime, needCache);
    }

}
