/*
 * Reports a registration result with only a success flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RegistEvent extends BaseForeEvent {

    public RegistEvent(boolean ok) {
        super(ok);
    }
}
