/*
 * Delivers a WelfareReceiveBean with the success flag, or no bean with an explicit finish flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.WelfareReceiveBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 领取权益
 */
public class WelfareReceiveEvent extends BaseForeEvent {

    private WelfareReceiveBean receiveBean;

    public WelfareReceiveBean getReceiveBean() {
        return receiveBean;
    }

    public void setReceiveBean(WelfareReceiveBean receiveBean) {
        this.receiveBean = receiveBean;
    }

    /**
     * Passes only isSucc to the superclass and stores the bean through setReceiveBean, leaving the
     * finish flag unset.
     */
    public WelfareReceiveEvent(boolean isSucc, WelfareReceiveBean receiveBean) {
        super(isSucc);
        setReceiveBean(receiveBean);
    }

    /**
     * Form with no bean: receiveBean stays null and both flags are passed up.
     */
    public WelfareReceiveEvent(boolean isSucc, boolean isFinished) {
        super(isSucc, isFinished);
    }
}
