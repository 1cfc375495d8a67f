/*
 * Carries a page of GroupPost items from a post-list load; every argument goes straight to the
 * list-cache base event, which holds all the state.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class PostPublishListEvent extends BaseListCacheForeEvent<GroupPost> {
    public PostPublishListEvent(boolean ok, boolean finished, long createTime, long httpCacheTime, ArrayList<GroupPost> posts) {
        super(ok, finished, createTime, httpCacheTime, posts);
    }

    /**
     * Builds an event with no post list; only the success, finished, creation time and needCache
     * values reach the base.
     */
    public PostPublishListEvent(boolean ok, boolean finished, long createTime, boolean needCache) {
        super(ok, finished, createTime, needCache);
    }
}
