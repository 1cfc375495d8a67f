/*
 * Delivers one TopicWinnerStatusBean with the base success flag, or no bean with an explicit
 * finish flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.TopicWinnerStatusBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 话题/中奖者状态
 */
public class TopicWinnerStatusEvent extends BaseForeEvent {
    private TopicWinnerStatusBean statusBean;

    public TopicWinnerStatusBean getStatusBean() {
        return statusBean;
    }

    public void setStatusBean(TopicWinnerStatusBean statusBean) {
        this.statusBean = statusBean;
    }

    /**
     * Only the success flag goes to the superclass; the bean is stored through setStatusBean.
     */
    public TopicWinnerStatusEvent(boolean isLoadSucc, TopicWinnerStatusBean bean) {
        super(isLoadSucc);
        setStatusBean(bean);
    }

    /**
     * Form with no bean: statusBean stays null and both flags are passed up.
     */
    public TopicWinnerStatusEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc, isFinish);
    }
}
