/*
 * Event carrying a HospitalWeightListBean, built either with the bean or with foreground and
 * finished flags kept by BaseForeEvent, in which case the bean is null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalWeightListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalWeightListEvent extends BaseForeEvent {
    private HospitalWeightListBean weightList;

    public HospitalWeightListBean getWeightList() {
        return weightList;
    }

    public void setWeightList(HospitalWeightListBean weightList) {
        this.weightList = weightList;
    }

    /**
     * Stores the bean directly; no finished value is passed on this path.
     */
    public HospitalWeightListEvent(boolean userForeground, HospitalWeightListBean weightList) {
        super(userForeground);
        this.weightList = weightList;
    }

    public HospitalWeightListEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
