/*
 * Event with no payload of its own. The first constructor sets only the foreground flag, and the
 * second also passes a result flag to setSuccess.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @info 自定义方案相关事件
 */
public class SetDiySchemeEvent extends BaseForeEvent {

    public SetDiySchemeEvent(Boolean isForeground) {
        super(isForeground);
    }

    public SetDiySchemeEvent(boolean isForeground, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
    }
}
