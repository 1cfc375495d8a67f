/*
 * Event that carries a SportScheme with a foreground flag; the second constructor also passes a
 * result flag to setSuccess.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.SportScheme;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @info 运动方案相关的事件
 */
public class SportSchemeEvent extends BaseForeEvent {
    private SportScheme scheme;

    /**
     * This constructor makes no setSuccess call, so the result flag stays whatever
     * BaseForeEvent(boolean) leaves it.
     */
    public SportSchemeEvent(boolean isForeground, SportScheme scheme) {
        super(isForeground);
        this.scheme = scheme;
    }

    public SportSchemeEvent(boolean isForeground, SportScheme scheme, boolean resultCode) {
        super(isForeground);
        this.scheme = scheme;
        setSuccess(resultCode);
    }

    public SportScheme getScheme() {
        return scheme;
    }

    public void setScheme(SportScheme scheme) {
        this.scheme = scheme;
    }
}
