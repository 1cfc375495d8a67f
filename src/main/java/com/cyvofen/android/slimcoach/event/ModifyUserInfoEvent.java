package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 修改
 */
public class ModifyUserInfoEvent extends BaseForeEvent {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    /**
     * value stays null in this form.
     */
    public ModifyUserInfoEvent(boolean hasNetWork, boolean finished) {
        super(hasNetWork);
        setFinished(finished);
    }
    /**
     * finished is not set here, so it keeps the base default.
     */
    public ModifyUserInfoEvent(boolean hasNetWork, String value) {
        super(hasNetWork);
        this.value = value;
    }

    
}
