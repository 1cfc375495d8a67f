/*
 * Event carrying one HomeActivityEntryBean. The data constructor stores it with setEntryBean. The
 * success/finished constructor forwards both flags to the base and leaves entryBean null, so
 * getEntryBean must be null-checked.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HomeActivityEntryBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HomeActivityEntryEvent extends BaseForeEvent {

    private HomeActivityEntryBean entryBean;

    public HomeActivityEntryBean getEntryBean() {
        return entryBean;
    }

    public void setEntryBean(HomeActivityEntryBean entryBean) {
        this.entryBean = entryBean;
    }

    public HomeActivityEntryEvent(boolean success, HomeActivityEntryBean entryBean) {
        super(success);
        setEntryBean(entryBean);
    }

    public HomeActivityEntryEvent(boolean success, boolean finished) {
        super(success, finished);
    }
}
