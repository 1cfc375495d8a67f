/*
 * Event carrying a HospitalFeedbackDetailBean. The payload constructor stores the bean directly;
 * the other forwards foreground and finished to BaseForeEvent and leaves the bean null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalFeedbackDetailBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalFeedbackDetailEvent extends BaseForeEvent {
    private HospitalFeedbackDetailBean feedbackDetail;

    public HospitalFeedbackDetailBean getFeedbackDetail() {
        return feedbackDetail;
    }

    public void setFeedbackDetail(HospitalFeedbackDetailBean feedbackDetail) {
        this.feedbackDetail = feedbackDetail;
    }

    /**
     * Sets the field without the setter. No finished value is passed, so that state is whatever
     * BaseForeEvent's one-argument constructor leaves.
     */
    public HospitalFeedbackDetailEvent(boolean userForeground, HospitalFeedbackDetailBean feedbackDetail) {
        super(userForeground);
        this.feedbackDetail = feedbackDetail;
    }

    public HospitalFeedbackDetailEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
