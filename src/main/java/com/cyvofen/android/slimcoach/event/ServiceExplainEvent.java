/*
 * Wraps a ServiceExplainBean with its success flag, or only success and finished flags when no
 * bean is given.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ServiceExplainBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ServiceExplainEvent extends BaseForeEvent {
    private ServiceExplainBean serviceExplain;

    public ServiceExplainBean getServiceExplain() {
        return serviceExplain;
    }

    public void setServiceExplain(ServiceExplainBean serviceExplain) {
        this.serviceExplain = serviceExplain;
    }

    public ServiceExplainEvent(boolean ok, ServiceExplainBean serviceExplain) {
        super(ok);
        setServiceExplain(serviceExplain);
    }

    /**
     * serviceExplain stays null on this path, so getServiceExplain returns null.
     */
    public ServiceExplainEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }
}
