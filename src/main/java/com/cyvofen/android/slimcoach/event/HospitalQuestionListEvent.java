/*
 * Event carrying a HospitalQuestionListBean together with a questionKey string. The payload
 * constructor sets both; the flag constructor sets neither.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalQuestionListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalQuestionListEvent extends BaseForeEvent {
    private HospitalQuestionListBean questionList;
    private String questionKey;

    public HospitalQuestionListBean getQuestionList() {
        return questionList;
    }

    public void setQuestionList(HospitalQuestionListBean questionList) {
        this.questionList = questionList;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    /**
     * Sets the list and then the key through their setters; the two fields are independent, so the
     * order has no effect.
     */
    public HospitalQuestionListEvent(boolean userForeground, HospitalQuestionListBean questionList, String questionKey) {
        super(userForeground);
        setQuestionList(questionList);
        setQuestionKey(questionKey);
    }

    /**
     * Both questionList and questionKey stay null here, so an event built from flags alone carries
     * no key to match against.
     */
    public HospitalQuestionListEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
