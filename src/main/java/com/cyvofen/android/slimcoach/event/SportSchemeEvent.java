/*
 * Delivers one SportScheme with the base success flag. Both constructors assign the scheme field
 * directly rather than through setScheme.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SportScheme;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 活动中心 推荐活动方案
 */
public class SportSchemeEvent extends BaseForeEvent {
    private SportScheme scheme;

    public SportSchemeEvent(boolean isLoadSucc, SportScheme scheme) {
        super(isLoadSucc);
        this.scheme = scheme;
    }

    /**
     * Applies the finish flag by calling setFinished after the one-argument super call, instead of
     * using a two-flag superclass constructor.
     */
    public SportSchemeEvent(boolean isLoadSucc, SportScheme scheme, boolean isFinish) {
        super(isLoadSucc);
        this.scheme = scheme;
        setFinished(isFinish);
    }

    public SportScheme getScheme() {
        return scheme;
    }

    public void setScheme(SportScheme scheme) {
        this.scheme = scheme;
    }
}
