/*
 * Delivers one Record with the base success flag, or no record with an explicit finish flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;

/**
 * 更新记录事件
 */
public class UpdateRecordEvent extends BaseForeEvent {

    private Record record;

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    /**
     * Stores the record through setRecord and does not touch the finish flag.
     */
    public UpdateRecordEvent(boolean isLoadSucc, Record record) {
        super(isLoadSucc);
        setRecord(record);

    }

    /**
     * Calls setFinished after the one-argument super call; record stays null.
     */
    public UpdateRecordEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc);
        this.setFinished(isFinish);
    }

    /**
     * Returns the same field as getRecord, so the two getters always agree.
     */
    public Record getData() {
        return record;
    }
}
