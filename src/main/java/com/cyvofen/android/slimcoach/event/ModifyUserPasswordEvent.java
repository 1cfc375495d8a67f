/*
 * Reports a password change: it holds either the new password string or, on the failure path, a
 * finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 修改
 */
public class ModifyUserPasswordEvent extends BaseForeEvent {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    /**
     * password stays null here, and finished is set from the second argument.
     */
    public ModifyUserPasswordEvent(boolean hasNetWork, boolean finished) {
        super(hasNetWork);
        setFinished(finished);
    }
    /**
     * finished is not touched on this path.
     */
    public ModifyUserPasswordEvent(boolean hasNetWork, String password) {
        super(hasNetWork);
        this.password = password;
    }

    
}
