/*
 * Wraps a SlimCampEntryBean with a success flag, or only success and finished flags when no bean
 * is given.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SlimCampEntryEvent extends BaseForeEvent {

    private SlimCampEntryBean slimCampEntry;

    public SlimCampEntryEvent(boolean ok, SlimCampEntryBean slimCampEntry) {
        super(ok);
        setSlimCampEntry(slimCampEntry);
    }

    /**
     * slimCampEntry stays null here, so getSlimCampEntry returns null.
     */
    public SlimCampEntryEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public SlimCampEntryBean getSlimCampEntry() {
        return slimCampEntry;
    }

    public void setSlimCampEntry(SlimCampEntryBean slimCampEntry) {
        this.slimCampEntry = slimCampEntry;
    }
}
