/*
 * Carries the outcome of an invite-receive request: one constructor passes two status flags to the
 * base, the other wraps the InviteReceiveBean returned.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.InviteReceiveBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class InviteReceiveEvent extends BaseForeEvent {
    private InviteReceiveBean bean;

    public InviteReceiveBean getBean() {
        return bean;
    }

    public void setBean(InviteReceiveBean bean) {
        this.bean = bean;
    }
    
    /**
     * No bean is set on this path, so getBean returns null until setBean runs.
     */
    public InviteReceiveEvent(boolean enabled, boolean finished) {
        super(enabled, finished);
    }

    public InviteReceiveEvent(boolean enabled, InviteReceiveBean bean) {
        super(enabled);
        setBean(bean);
    }
    
    
}
