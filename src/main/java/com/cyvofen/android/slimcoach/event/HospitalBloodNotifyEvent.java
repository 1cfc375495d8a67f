/*
 * Event carrying a HospitalBloodNotifyBean set by the payload constructor. The second constructor
 * instead passes the finished flag to BaseForeEvent and leaves the bean null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalBloodNotifyBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalBloodNotifyEvent extends BaseForeEvent {
    private HospitalBloodNotifyBean bloodNotify;

    /**
     * Assigns the field directly rather than through setBloodNotify; both routes store the same
     * value.
     */
    public HospitalBloodNotifyEvent(boolean userForeground, HospitalBloodNotifyBean bloodNotify) {
        super(userForeground);
        this.bloodNotify = bloodNotify;
    }

    public HospitalBloodNotifyEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }

    public HospitalBloodNotifyBean getBloodNotify() {
        return bloodNotify;
    }

    public void setBloodNotify(HospitalBloodNotifyBean bloodNotify) {
        this.bloodNotify = bloodNotify;
    }
}
