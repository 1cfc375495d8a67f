/*
 * Reports deleting a database Record. One path carries the deleted record; the other carries only
 * the offline flag, and record stays null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;

/**
 * 删除记录事件
 */
public class DeleteRecordEvent extends BaseForeEvent {

	private Record record;

	public DeleteRecordEvent(boolean ok, Record record) {
		super(ok);
		this.setRecord(record);
	}
	
	public DeleteRecordEvent(boolean ok, boolean offline) {
		super(ok);
		setOffline(offline);
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}
}
