/*
 * List event typed to GroupPost instead of ShareContentInfo, forwarding every argument unchanged
 * to BaseListCacheForeEvent through either the cache-time-and-list constructor or the hasData
 * constructor.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * @brief 我赞的话题
 */
public class UserPraisePostEvent extends BaseListCacheForeEvent<GroupPost> {
    public UserPraisePostEvent(boolean isForeground, boolean resultCode, long requestId, long cacheTime, ArrayList<GroupPost> posts) {
        super(isForeground, resultCode, requestId, cacheTime, posts);
    }

    public UserPraisePostEvent(boolean isForeground, boolean resultCode, long requestId, boolean hasData) {
        super(isForeground, resultCode, requestId, hasData);
    }
}
