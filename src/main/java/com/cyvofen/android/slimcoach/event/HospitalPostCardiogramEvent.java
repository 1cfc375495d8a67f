/*
 * Carries no data of its own; both constructors simply forward foreground, and optionally
 * finished, to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalPostCardiogramEvent extends BaseForeEvent {
    public HospitalPostCardiogramEvent(boolean userForeground) {
        super(userForeground);
    }

    public HospitalPostCardiogramEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
