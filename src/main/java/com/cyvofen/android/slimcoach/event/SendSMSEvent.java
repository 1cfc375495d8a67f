/*
 * Reports an SMS send result with only a success flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SendSMSEvent extends BaseForeEvent {

    public SendSMSEvent(boolean ok) {
        super(ok);
    }
}
