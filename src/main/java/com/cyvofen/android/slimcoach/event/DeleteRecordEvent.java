/*
 * An event that carries the Record being deleted, or only a finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;

public class DeleteRecordEvent extends BaseForeEvent {

	private Record record;
	
	public DeleteRecordEvent(boolean enabled, Record record) {
		super(enabled);
		this.setRecord(record);
	}
	
	public DeleteRecordEvent(boolean enabled, boolean isFinish) {
		super(enabled);
		this.setFinished(isFinish);
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	/**
	 * Returns the same record as getRecord(); on the finished-flag path both getters return null.
	 */
	public Record getData() {
		return record;
	}
}
