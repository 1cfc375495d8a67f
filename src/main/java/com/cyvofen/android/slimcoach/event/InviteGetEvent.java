/*
 * Carries the outcome of an invite fetch: one constructor reports only two status flags, the other
 * wraps a loaded InviteGetBean.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.InviteGetBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class InviteGetEvent extends BaseForeEvent {
    private InviteGetBean bean;

    public InviteGetBean getBean() {
        return bean;
    }

    public void setBean(InviteGetBean bean) {
        this.bean = bean;
    }

    /**
     * The bean stays null here unless setBean is called later.
     */
    public InviteGetEvent(boolean enabled, boolean finished) {
        super(enabled, finished);
    }

    public InviteGetEvent(boolean enabled, InviteGetBean bean) {
        super(enabled);
        setBean(bean);
    }

    
}
