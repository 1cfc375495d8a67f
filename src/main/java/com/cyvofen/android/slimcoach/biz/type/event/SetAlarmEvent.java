/*
 * Event with no payload, carrying only a foreground flag and, in the second constructor, a result
 * flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class SetAlarmEvent extends BaseForeEvent {

    public SetAlarmEvent(boolean isForeground) {
        super(isForeground);
    }

    public SetAlarmEvent(boolean isForeground, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
    }
}
