/*
 * Network-change notice whose only data is the state flag passed to the base.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 网络变化通知
 */
public class NetChangeEvent extends BaseForeEvent{

    public NetChangeEvent(boolean state) {
        super(state);
    }
}
