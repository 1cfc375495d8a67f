/*
 * Event carrying a HospitalBloodDetailBean. The payload constructor sets the bean with the
 * foreground flag only, while the flag-pair constructor passes foreground and finished to
 * BaseForeEvent and leaves the bean null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalBloodDetailBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalBloodDetailEvent extends BaseForeEvent {
    private HospitalBloodDetailBean bloodDetail;

    public HospitalBloodDetailBean getBloodDetail() {
        return bloodDetail;
    }

    public void setBloodDetail(HospitalBloodDetailBean bloodDetail) {
        this.bloodDetail = bloodDetail;
    }

    public HospitalBloodDetailEvent(boolean userForeground, HospitalBloodDetailBean bloodDetail) {
        super(userForeground);
        this.bloodDetail = bloodDetail;
    }

    public HospitalBloodDetailEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
