/*
 * Payload-free status event: the constructors forward either the success flag alone or the success
 * and finish flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 评论
 */
public class SlimCampRemarkEvent extends BaseForeEvent {
    public SlimCampRemarkEvent(boolean isLoadSucc) {
        super(isLoadSucc);
    }

    public SlimCampRemarkEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc, isFinish);
    }
}
