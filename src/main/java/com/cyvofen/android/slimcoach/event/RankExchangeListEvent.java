/*
 * Carries one list of exchange ListBean items plus an int index stored beside it; the list, flags
 * and times live in the list-cache base event.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.RankExchangeListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class RankExchangeListEvent extends BaseListCacheForeEvent<RankExchangeListBean.DataBean.ListBean> {

    /**
     * Stays 0 when the needCache constructor is used, because only the list constructor sets it.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RankExchangeListEvent(boolean ok, boolean finished, long createTime, long httpCacheTime, ArrayList<RankExchangeListBean.DataBean.ListBean> list, int index) {
        super(ok, finished, createTime, httpCacheTime, list);
        // Set after super because Java requires the base constructor call to come first.
        setIndex(index);
    }

    public RankExchangeListEvent(boolean ok, boolean finished, long createTime, boolean needCache) {
        super(ok, finished, createTime, needCache);
    }
}
