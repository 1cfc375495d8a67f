/*
 * Reports a result with success and finished flags, setting finished after super(ok).
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SetUserCommentOrderEvent extends BaseForeEvent {

    public SetUserCommentOrderEvent(boolean ok, boolean finished) {
        super(ok);
        setFinished(finished);
    }
}
