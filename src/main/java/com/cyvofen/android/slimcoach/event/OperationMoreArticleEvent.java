/*
 * Event for a cached list of OperationArticle items. It forwards either a list with update and
 * limit times, or just an update time and a compareTime flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class OperationMoreArticleEvent extends BaseListCacheForeEvent<OperationArticle> {

    /**
     * All arguments are forwarded unchanged to BaseListCacheForeEvent.
     */
    public OperationMoreArticleEvent(boolean hasNetWork, boolean finished, long updateTime, long limitTime, ArrayList<OperationArticle> list) {
        super(hasNetWork, finished, updateTime, limitTime, list);
    }

    /**
     * No list is attached on this path.
     */
    public OperationMoreArticleEvent(boolean hasNetWork, boolean finished, long updateTime, boolean compareTime) {
        super(hasNetWork, finished, updateTime, compareTime);
    }

}
