/*
 * List event for ShareContentInfo items that adds nothing to BaseListCacheForeEvent. One
 * constructor forwards a request id, a cache time and an item list; the other forwards a request
 * id and a hasData flag instead of a list.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

public class TopicContentEvent extends BaseListCacheForeEvent<ShareContentInfo> {
    public TopicContentEvent(boolean isForeground, boolean resultCode, long requestId, long cacheTime, ArrayList<ShareContentInfo> datas) {
        super(isForeground, resultCode, requestId, cacheTime, datas);
    }

    public TopicContentEvent(boolean isForeground, boolean resultCode, long requestId, boolean hasData) {
        super(isForeground, resultCode, requestId, hasData);
    }
}
