/*
 * Reports a join result with only the success flag and, optionally, the finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SlimCampJoinEvent extends BaseForeEvent {

    public SlimCampJoinEvent(boolean ok) {
        super(ok);
    }

    public SlimCampJoinEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }
}
