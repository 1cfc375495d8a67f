/*
 * Status only: the success flag goes to the superclass constructor, and the finish flag is applied
 * afterward through setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 上传用户反馈意见
 */
public class UserFeedbackEvent extends BaseForeEvent {

    public UserFeedbackEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc);
        this.setFinished(isFinish);

    }
}
