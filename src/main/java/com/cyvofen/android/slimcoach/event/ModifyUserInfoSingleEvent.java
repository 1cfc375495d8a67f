/*
 * Reports a single profile-field change as a name/value pair, or on the other path a value plus an
 * explicit finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ModifyUserInfoSingleEvent extends BaseForeEvent {
    private String name;
    private String value;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * This constructor leaves name null and sets finished from flag after the base constructor
     * runs.
     */
    public ModifyUserInfoSingleEvent(boolean hasNetWork, String value, boolean flag) {
        super(hasNetWork);
        setValue(value);
        setFinished(flag);
    }
    
    /**
     * finished is not set on this path; only name and value are filled in.
     */
    public ModifyUserInfoSingleEvent(boolean hasNetWork, String name, String value) {
        super(hasNetWork);
        this.name = name;
        this.value = value;
    }

    
}
