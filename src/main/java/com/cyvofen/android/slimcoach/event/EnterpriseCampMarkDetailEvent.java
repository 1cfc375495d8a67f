/*
 * Event posted with the outcome of fetching one SlimCampMarkBean: the first constructor stores the
 * bean with the success flag, the second passes only success and finished flags to the base event.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SlimCampMarkBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 点评或者批注 event
 *
 */
public class EnterpriseCampMarkDetailEvent extends BaseForeEvent {

    private SlimCampMarkBean campMarkBean;

    public SlimCampMarkBean getCampMarkBean() {
        return campMarkBean;
    }

    public void setCampMarkBean(SlimCampMarkBean campMarkBean) {
        this.campMarkBean = campMarkBean;
    }

    public EnterpriseCampMarkDetailEvent(boolean success, SlimCampMarkBean campMarkBean) {
        super(success);
        setCampMarkBean(campMarkBean);
    }

    /**
     * This constructor never sets campMarkBean, so getCampMarkBean returns null for these events.
     */
    public EnterpriseCampMarkDetailEvent(boolean success, boolean finished) {
        super(success, finished);
    }
}
