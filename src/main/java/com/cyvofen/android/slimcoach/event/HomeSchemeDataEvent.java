/*
 * Event carrying a SchemeRecord and its record id; the finished flag is applied with setFinished
 * after super(success).
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;

public class HomeSchemeDataEvent extends BaseForeEvent {

    private SchemeRecord schemeRecord;
    /**
     * A boxed Long, so it can be null when the sender passes no id; unboxing it without a check
     * would throw.
     */
    private Long recordId;

    public HomeSchemeDataEvent(boolean success , SchemeRecord schemeRecord , Long recordId,  boolean finished) {
        super(success);
        this.recordId = recordId;
        this.schemeRecord = schemeRecord;
        setFinished(finished);
    }

    public SchemeRecord getSchemeRecord() {
        return schemeRecord;
    }

    public void setSchemeRecord(SchemeRecord schemeRecord) {
        this.schemeRecord = schemeRecord;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * getData and getRecord both return schemeRecord, the same object that getSchemeRecord
     * returns.
     */
    public SchemeRecord getData() {
        return schemeRecord;
    }

    public SchemeRecord getRecord() {
        return schemeRecord;
    }
}
