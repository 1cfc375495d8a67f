/*
 * Event with no payload, constructed from a foreground flag and a result flag that setSuccess
 * receives.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @info 用户启用激活码事件
 */
public class UserStartCdKeyEvent extends BaseForeEvent {

    public UserStartCdKeyEvent(boolean isForeground, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
    }
}
