/*
 * An event that carries an EnterpriseCampCheckBean; its single constructor passes only enabled to
 * BaseForeEvent and sets no finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.EnterpriseCampCheckBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EnterpriseCampCheckEvent extends BaseForeEvent {

    private EnterpriseCampCheckBean campCheck;

    /**
     * No null check is made on campCheck, so handlers must test it before reading it.
     */
    public EnterpriseCampCheckEvent(boolean enabled, EnterpriseCampCheckBean campCheck) {
        super(enabled);
        this.setCampCheck(campCheck);
    }

    public EnterpriseCampCheckBean getCampCheck() {
        return campCheck;
    }

    public void setCampCheck(EnterpriseCampCheckBean campCheck) {
        this.campCheck = campCheck;
    }
}
