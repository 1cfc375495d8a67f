/*
 * Paged list event for MemberRankListBean entries that only forwards to BaseListCacheForeEvent.
 * One constructor passes the total, the page number and the item list. The other passes the total
 * and a checkUpdate flag, with no items.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ExpListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class ExpListEvent extends
        BaseListCacheForeEvent<ExpListBean.ExpListDataBean.MemberRankListBean> {

    public ExpListEvent(boolean success, boolean finished, long total,
                                      long page, ArrayList<ExpListBean.ExpListDataBean.MemberRankListBean> items) {
        super(success, finished, total, page, items);
    }

    public ExpListEvent(boolean success, boolean finished, long total, boolean checkUpdate) {
        super(success, finished, total, checkUpdate);
    }
}
