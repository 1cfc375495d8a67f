/*
 * Holds the same SlimCampEntryBean as SlimCampEntryEvent but is a separate class, so code that
 * dispatches on event type handles the two apart.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SlimCampHomeEntryEvent extends BaseForeEvent {

    private SlimCampEntryBean slimCampEntry;

    public SlimCampHomeEntryEvent(boolean ok, SlimCampEntryBean slimCampEntry) {
        super(ok);
        setSlimCampEntry(slimCampEntry);
    }

    /**
     * slimCampEntry stays null on this path; only the flags are set.
     */
    public SlimCampHomeEntryEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public SlimCampEntryBean getSlimCampEntry() {
        return slimCampEntry;
    }

    public void setSlimCampEntry(SlimCampEntryBean slimCampEntry) {
        this.slimCampEntry = slimCampEntry;
    }
}
