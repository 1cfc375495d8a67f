/*
 * A payload-free event that only reports whether an exchange step finished, passing enabled to
 * BaseForeEvent and isFinish to setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AchieveExchangeEvent extends BaseForeEvent {
    public AchieveExchangeEvent(boolean enabled, boolean isFinish) {
        super(enabled);
        this.setFinished(isFinish);
    }
}
