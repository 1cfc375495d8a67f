/*
 * Event with one EnterpriseCampProveBean payload and a success flag; it has a single constructor
 * and no success/finished form, so every instance gets its bean through setProveBean.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.EnterpriseCampProveBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EnterpriseCampProveEvent extends BaseForeEvent {


    private EnterpriseCampProveBean proveBean;

    public EnterpriseCampProveEvent(boolean success, EnterpriseCampProveBean proveBean) {
        super(success);
        setProveBean(proveBean);
    }

    public EnterpriseCampProveBean getProveBean() {
        return proveBean;
    }

    public void setProveBean(EnterpriseCampProveBean proveBean) {
        this.proveBean = proveBean;
    }
}
