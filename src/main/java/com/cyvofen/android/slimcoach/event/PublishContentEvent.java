/*
 * Carries a list of ShareContentInfo items with the flags and times of the list-cache base event,
 * and reads the base cache time back as a refresh time.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class PublishContentEvent extends BaseListCacheForeEvent<ShareContentInfo> {

    public PublishContentEvent(boolean ok, boolean finished, long createTime, long httpCacheTime, ArrayList<ShareContentInfo> list) {
        super(ok, finished, createTime, httpCacheTime, list);
    }

    /**
     * Builds an event with no list, giving the base only the flags, creation time and needCache.
     */
    public PublishContentEvent(boolean ok, boolean finished, long createTime, boolean needCache) {
        super(ok, finished, createTime, needCache);
    }

    /** 数据的刷新时间（发送方存在 cacheTime） */
    public long getRefreshTimeInMillis() {
        // Returns the base cache time unchanged, so getRefreshTimeInMillis and getCacheTime always
        // give the same value.
        return getCacheTime();
    }
}
