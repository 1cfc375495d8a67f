/*
 * Event carrying a SlimCampMarkLiveBean result: the first constructor stores the bean through its
 * setter with the success flag, the second passes only success and finished to the base.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SlimCampMarkLiveBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EnterpriseCampMarkLiveEvent extends BaseForeEvent {

    private SlimCampMarkLiveBean campMarkLiveBean;

    public SlimCampMarkLiveBean getCampMarkLiveBean() {
        return campMarkLiveBean;
    }

    public void setCampMarkLiveBean(SlimCampMarkLiveBean campMarkLiveBean) {
        this.campMarkLiveBean = campMarkLiveBean;
    }

    public EnterpriseCampMarkLiveEvent(boolean success, SlimCampMarkLiveBean campMarkBean) {
        super(success);
        setCampMarkLiveBean(campMarkBean);
    }

    /**
     * campMarkLiveBean is never assigned on this path, so its getter returns null.
     */
    public EnterpriseCampMarkLiveEvent(boolean success, boolean finished) {
        super(success, finished);
    }
}
