/*
 * Carries a person's progress data, or status flags alone when none is available.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.PersonProgrees;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class PersonProgressEvent extends BaseForeEvent {

    private PersonProgrees progress;

    public PersonProgrees getProgress() {
        return progress;
    }

    public void setProgress(PersonProgrees progress) {
        this.progress = progress;
    }

    /**
     * The first argument goes to the one-argument base constructor.
     */
    public PersonProgressEvent(boolean finished, PersonProgrees progress) {
        super(finished);
        setProgress(progress);
    }

    /**
     * progress stays null on this path.
     */
    public PersonProgressEvent(boolean hasNetWork, boolean flag) {
        super(hasNetWork, flag);
    }

}
