/*
 * Event with no fields, built from a foreground flag and a result flag that is passed on to
 * setSuccess.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @info 用户反馈事件
 */
public class UserFeedbackEvent extends BaseForeEvent {

    public UserFeedbackEvent(boolean isForeground, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
    }
}
