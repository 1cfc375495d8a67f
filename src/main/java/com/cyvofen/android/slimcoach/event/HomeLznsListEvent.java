/*
 * Paged list event for HomeLznsBean.DataBean items that only forwards to BaseListCacheForeEvent.
 * It passes either total, page and items, or total and a checkUpdate flag with no items.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HomeLznsBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class HomeLznsListEvent extends
        BaseListCacheForeEvent<HomeLznsBean.DataBean> {


    public HomeLznsListEvent(boolean success, boolean finished, long total,
                             long page, ArrayList<HomeLznsBean.DataBean> items) {
        super(success, finished, total, page, items);
    }

    public HomeLznsListEvent(boolean success, boolean finished, long total, boolean checkUpdate) {
        super(success, finished, total, checkUpdate);
    }
}
