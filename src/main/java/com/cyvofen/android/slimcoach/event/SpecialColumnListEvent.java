/*
 * Paged list result of SpecialColumnListBean.Data.DataBean items, built on BaseListCacheForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SpecialColumnListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class SpecialColumnListEvent extends BaseListCacheForeEvent<SpecialColumnListBean.Data.DataBean> {


    /**
     * Forwards all five arguments unchanged: the two flags, the next-page and has-next-page
     * numbers, and the items.
     */
    public SpecialColumnListEvent(boolean isLoadSucc, boolean isFinish, long nextPage, long hasNextPage, ArrayList<SpecialColumnListBean.Data.DataBean> lists) {
        super(isLoadSucc, isFinish, nextPage, hasNextPage, lists);
    }

    /**
     * Form without a list: passes the flags, has-next-page and a from-cache flag.
     */
    public SpecialColumnListEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }


}
