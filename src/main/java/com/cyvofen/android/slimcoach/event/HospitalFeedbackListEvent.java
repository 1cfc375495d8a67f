/*
 * Event carrying a HospitalFeedbackListBean, built with the bean or with foreground and finished
 * flags. Two getters expose the same field.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalFeedbackListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalFeedbackListEvent extends BaseForeEvent {
    private HospitalFeedbackListBean feedbackList;

    public HospitalFeedbackListBean getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(HospitalFeedbackListBean feedbackList) {
        this.feedbackList = feedbackList;
    }

    public HospitalFeedbackListEvent(boolean userForeground, HospitalFeedbackListBean feedbackList) {
        super(userForeground);
        this.feedbackList = feedbackList;
    }

    public HospitalFeedbackListEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }

    /**
     * Same field as getFeedbackList under a second name; both return null for events built from
     * flags only.
     */
    public HospitalFeedbackListBean getResult() {
        return feedbackList;
    }
}
