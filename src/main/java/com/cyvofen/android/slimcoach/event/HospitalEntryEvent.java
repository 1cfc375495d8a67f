/*
 * Event carrying a HospitalEntryBean, built either with that bean or with a finished flag that
 * goes to BaseForeEvent while the bean stays null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalEntryBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalEntryEvent extends BaseForeEvent {
    private HospitalEntryBean entry;

    public HospitalEntryBean getEntry() {
        return entry;
    }

    public void setEntry(HospitalEntryBean entry) {
        this.entry = entry;
    }

    public HospitalEntryEvent(boolean userForeground, HospitalEntryBean entry) {
        super(userForeground);
        this.entry = entry;
    }

    public HospitalEntryEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
