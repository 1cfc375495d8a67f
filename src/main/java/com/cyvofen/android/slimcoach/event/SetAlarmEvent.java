package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * Reports an alarm-setting result; the two-argument form applies finished through setFinished
 * after super(ok).
 */
public class SetAlarmEvent extends BaseForeEvent {

    public SetAlarmEvent(boolean ok) {
        super(ok);
    }

    public SetAlarmEvent(boolean ok, boolean finished) {
        super(ok);
        setFinished(finished);
    }
}
