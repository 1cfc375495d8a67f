/*
 * Event carrying a HospitalQuestionDetailBean. The payload constructor stores it through
 * setQuestionDetail; the flag constructor forwards foreground and finished to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalQuestionDetailBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalQuestionDetailEvent extends BaseForeEvent {
    private HospitalQuestionDetailBean questionDetail;

    public HospitalQuestionDetailBean getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(HospitalQuestionDetailBean questionDetail) {
        this.questionDetail = questionDetail;
    }

    /**
     * No finished value is passed, so that state is left as BaseForeEvent's one-argument
     * constructor sets it.
     */
    public HospitalQuestionDetailEvent(boolean userForeground, HospitalQuestionDetailBean questionDetail) {
        super(userForeground);
        setQuestionDetail(questionDetail);
    }

    /**
     * questionDetail stays null for events built here.
     */
    public HospitalQuestionDetailEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
