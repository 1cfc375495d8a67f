/*
 * New-message notice whose only data is the state flag passed to the base.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 新消息通知
 */
public class NewMessageEvent extends BaseForeEvent{

    public NewMessageEvent(boolean state) {
        super(state);
    }
}
