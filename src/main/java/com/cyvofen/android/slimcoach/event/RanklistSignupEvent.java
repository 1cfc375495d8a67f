/*
 * Reports a sign-up outcome through only the success flag and, optionally, the finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RanklistSignupEvent extends BaseForeEvent {

    public RanklistSignupEvent(boolean ok) {
        super(ok);
    }

    public RanklistSignupEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }
}
