/*
 * Carries a list of ShareContentInfo items as a list-cache event, passing every argument unchanged
 * to the base.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class RecommendContentEvent extends BaseListCacheForeEvent<ShareContentInfo> {

    public RecommendContentEvent(boolean ok, boolean finished, long createTime, long httpCacheTime, ArrayList<ShareContentInfo> list) {
        super(ok, finished, createTime, httpCacheTime, list);
    }

    /**
     * Builds an event with no list, giving the base only flags, creation time and needCache.
     */
    public RecommendContentEvent(boolean ok, boolean finished, long createTime, boolean needCache) {
        super(ok, finished, createTime, needCache);
    }
}
