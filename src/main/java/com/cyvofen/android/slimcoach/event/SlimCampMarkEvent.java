/*
 * Carries no payload, only BaseForeEvent flags: the success flag alone, or the success flag
 * together with the finish flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 点赞
 */
public class SlimCampMarkEvent extends BaseForeEvent {
    public SlimCampMarkEvent(boolean isLoadSucc) {
        super(isLoadSucc);
    }

    public SlimCampMarkEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc, isFinish);
    }
}
