/*
 * Status only: success is passed to the superclass, then the finish flag is set through
 * setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 激活码
 */
public class UserStartCdKeyEvent extends BaseForeEvent {
    public UserStartCdKeyEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc);
        this.setFinished(isFinish);
    }

}
