/*
 * Event carrying a HonorInfo. The payload constructor sets it; the other calls the foreground-only
 * base constructor and then records finished through the inherited setter.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HonorInfoEvent extends BaseForeEvent {
    private HonorInfo honorInfo;

    public HonorInfoEvent(boolean userForeground, HonorInfo honorInfo) {
        super(userForeground);
        setHonorInfo(honorInfo);
    }

    /**
     * honorInfo stays null here.
     */
    public HonorInfoEvent(boolean userForeground, boolean finished) {
        super(userForeground);
        setFinished(finished);
    }

    public HonorInfo getHonorInfo() {
        return honorInfo;
    }

    public void setHonorInfo(HonorInfo honorInfo) {
        this.honorInfo = honorInfo;
    }
}
