/*
 * Event that carries one Record entity, or, through the second constructor, only a result flag
 * with the record left null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;

public class UpdateRecordEvent extends BaseForeEvent {
    private Record record;

    public UpdateRecordEvent(boolean isForeground, Record record) {
        super(isForeground);
        // Stores the record through setRecord instead of writing the field directly, and sets no
        // result flag on this path.
        setRecord(record);
    }

    public UpdateRecordEvent(boolean isForeground, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }
}
