/*
 * An event that carries an AuthAddBean result, or only a finished flag passed to BaseForeEvent's
 * two-argument constructor.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.AuthAddBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AuthAddEvent extends BaseForeEvent {

    private AuthAddBean authAddInfo;

    public AuthAddBean getAuthAddInfo() {
        return authAddInfo;
    }

    public void setAuthAddInfo(AuthAddBean authAddInfo) {
        this.authAddInfo = authAddInfo;
    }

    public AuthAddEvent(boolean enabled, AuthAddBean authAddInfo) {
        super(enabled);
        this.setAuthAddInfo(authAddInfo);
    }

    /**
     * Leaves authAddInfo null, so both getters return null on this path.
     */
    public AuthAddEvent(boolean enabled, boolean isFinished) {
        super(enabled, isFinished);
    }

    /**
     * Returns the same field as getAuthAddInfo(), so either name can be used.
     */
    public AuthAddBean getResult() {
        return authAddInfo;
    }
}
