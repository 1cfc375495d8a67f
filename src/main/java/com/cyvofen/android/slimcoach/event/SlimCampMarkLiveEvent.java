/*
 * Delivers one SlimCampMarkLiveBean with the base success flag, or no bean with an explicit finish
 * flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SlimCampMarkLiveBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 班级点评直播
 */
public class SlimCampMarkLiveEvent extends BaseForeEvent {
    private SlimCampMarkLiveBean liveBean;

    public SlimCampMarkLiveBean getLiveBean() {
        return liveBean;
    }

    public void setLiveBean(SlimCampMarkLiveBean liveBean) {
        this.liveBean = liveBean;
    }

    /**
     * Passes only the success flag up, then stores the bean through setLiveBean; nothing here sets
     * the finish flag.
     */
    public SlimCampMarkLiveEvent(boolean isLoadSucc, SlimCampMarkLiveBean liveBean) {
        super(isLoadSucc);
        setLiveBean(liveBean);
    }

    /**
     * Used when no bean is carried, so liveBean stays null.
     */
    public SlimCampMarkLiveEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc, isFinish);
    }

}
