/*
 * Result event for a load that yields one SlimCampMarkBean. The success and finish flags are held
 * by BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.SlimCampMarkBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 传递班级点评详情信息
 */
public class SlimCampMarkDetailEvent extends BaseForeEvent {

    private SlimCampMarkBean markBean;

    public SlimCampMarkBean getMarkBean() {
        return markBean;
    }

    public void setMarkBean(SlimCampMarkBean markBean) {
        this.markBean = markBean;
    }

    /**
     * Bean-carrying form: passes only the success flag up and stores the bean through setMarkBean.
     */
    public SlimCampMarkDetailEvent(boolean isLoadSucc, SlimCampMarkBean markBean) {
        super(isLoadSucc);
        setMarkBean(markBean);
    }

    /**
     * Form with no bean: markBean stays null and both flags go to the superclass.
     */
    public SlimCampMarkDetailEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc,isFinish);
    }
}
