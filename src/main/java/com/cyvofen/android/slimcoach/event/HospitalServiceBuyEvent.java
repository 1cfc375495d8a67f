/*
 * Event carrying a HospitalServiceOrderBean. The payload constructor stores it with the foreground
 * flag; the flag constructor forwards foreground and finished to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalServiceOrderBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalServiceBuyEvent extends BaseForeEvent {
    private HospitalServiceOrderBean serviceOrder;

    /**
     * No finished value is passed on this path.
     */
    public HospitalServiceBuyEvent(boolean userForeground, HospitalServiceOrderBean serviceOrder) {
        super(userForeground);
        this.serviceOrder = serviceOrder;
    }

    /**
     * serviceOrder stays null for events made here.
     */
    public HospitalServiceBuyEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }

    public HospitalServiceOrderBean getServiceOrder() {
        return serviceOrder;
    }

    public void setServiceOrder(HospitalServiceOrderBean serviceOrder) {
        this.serviceOrder = serviceOrder;
    }
}
