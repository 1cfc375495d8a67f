/*
 * Event whose single boolean serves both as the base success flag and as a private copy that
 * shouldCollapse returns.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ExpandAdEvent extends BaseForeEvent {


    private final boolean success;

    public ExpandAdEvent(boolean success) {
        super(success);
        this.success = success;
    }

    /** 发送方以 true 表示收起广告 */
    public boolean shouldCollapse() {
        return success;
    }
}
