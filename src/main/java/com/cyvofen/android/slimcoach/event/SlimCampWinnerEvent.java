/*
 * No data beyond BaseForeEvent status; the two constructors differ only in whether a finish flag
 * is passed up.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 获奖
 */
public class SlimCampWinnerEvent extends BaseForeEvent {
    public SlimCampWinnerEvent(boolean isLoadSucc) {
        super(isLoadSucc);
    }

    public SlimCampWinnerEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc, isFinish);
    }
}
