/*
 * Carries a WelfareListBean with both status flags. All of it is fixed at construction, since the
 * bean has no setter.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.WelfareListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class WelfareListItemEvent extends BaseForeEvent {

    private WelfareListBean welfareList;

    /**
     * A single constructor takes both flags and the bean, assigning the bean directly.
     */
    public WelfareListItemEvent (boolean isSucc, boolean isFinish, WelfareListBean welfareList) {
        super(isSucc, isFinish);
        this.welfareList = welfareList;
    }

    public WelfareListBean getWelfareList() {
        return welfareList;
    }
}
