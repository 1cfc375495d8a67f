/*
 * List event for FitVideoListBean.DataBean items that only forwards to BaseListCacheForeEvent. The
 * first constructor supplies total, page and the item list; the second supplies total with a
 * checkUpdate flag and no items.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class FitVideoListEvent extends
        BaseListCacheForeEvent<FitVideoListBean.DataBean> {


    public FitVideoListEvent(boolean success, boolean finished, long total,
                             long page, ArrayList<FitVideoListBean.DataBean> items) {
        super(success, finished, total, page, items);
    }

    public FitVideoListEvent(boolean success, boolean finished, long total, boolean checkUpdate) {
        super(success, finished, total, checkUpdate);
    }
}
