/*
 * Event carrying a HospitalBloodListBean. The payload constructor stores it through setBloodList;
 * the other hands foreground and finished to BaseForeEvent with no bean.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalBloodListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalBloodListEvent extends BaseForeEvent {
    private HospitalBloodListBean bloodList;

    public HospitalBloodListBean getBloodList() {
        return bloodList;
    }

    public void setBloodList(HospitalBloodListBean bloodList) {
        this.bloodList = bloodList;
    }

    public HospitalBloodListEvent(boolean userForeground, HospitalBloodListBean bloodList) {
        super(userForeground);
        setBloodList(bloodList);
    }

    /**
     * bloodList stays null on this path.
     */
    public HospitalBloodListEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
