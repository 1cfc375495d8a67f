/*
 * A list event of dietitian DataBean entries that hands all of its state to BaseListCacheForeEvent
 * and adds no fields of its own.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.DietitianListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class DietitianListEvent extends BaseListCacheForeEvent<DietitianListBean.DataBean> {

    /**
     * The result form, which passes the flags, the request time, the cache time and the loaded
     * list up to the base class.
     */
    public DietitianListEvent(boolean enabled, boolean isFinished, long time, long cacheTime,
                              ArrayList<DietitianListBean.DataBean> dataList) {
        super(enabled, isFinished, time, cacheTime, dataList);
    }

    /**
     * The form without a list, which passes requestMore to the base class along with the flags and
     * the time.
     */
    public DietitianListEvent(boolean enabled, boolean isFinished, long time, boolean requestMore) {
        super(enabled, isFinished, time, requestMore);
    }

}
