/*
 * Event with no payload, whose single constructor takes a foreground flag and hands a result flag
 * to setSuccess.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class SetUserCommentOrderEvent extends BaseForeEvent {

    public SetUserCommentOrderEvent(boolean isForeground, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
    }
}
