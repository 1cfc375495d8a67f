/*
 * Event carrying a HospitalStartTimeBean, built with the bean or with foreground and finished
 * flags; getStartTime and getResult both read the one field.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalStartTimeBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalStartTimeEvent extends BaseForeEvent {
    private HospitalStartTimeBean startTime;

    public HospitalStartTimeEvent(boolean userForeground, HospitalStartTimeBean startTime) {
        super(userForeground);
        this.startTime = startTime;
    }

    public HospitalStartTimeEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }

    public HospitalStartTimeBean getStartTime() {
        return startTime;
    }

    public void setStartTime(HospitalStartTimeBean startTime) {
        this.startTime = startTime;
    }

    /**
     * Second name for getStartTime; returns null for events from the flag constructor.
     */
    public HospitalStartTimeBean getResult() {
        return startTime;
    }
}
