/*
 * Event with no payload; its one constructor passes only the foreground flag to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalPayEvent extends BaseForeEvent {
    public HospitalPayEvent(boolean userForeground) {
        super(userForeground);
    }
}
