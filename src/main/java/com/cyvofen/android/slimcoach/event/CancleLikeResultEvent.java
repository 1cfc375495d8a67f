/*
 * A payload-free event that reports the result of cancelling a like through the finished flag set
 * by setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class CancleLikeResultEvent extends BaseForeEvent {
    public CancleLikeResultEvent(boolean enabled, boolean isFinish) {
        super(enabled);
        this.setFinished(isFinish);
    }
}
