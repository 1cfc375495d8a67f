/*
 * Reports a change in home-page scheme data, carrying a SchemeRecord, its record id and the
 * fromLocal flag, all supplied at construction and open to change through setters.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;

/******************************************************************************
 * File name   :  HomeSchemeDataEvent.java
 * <p/>
 * Description : 获取首页方案数据数据变化事件
 ******************************************************************************/
public class HomeSchemeDataEvent extends BaseForeEvent {
	/**
	 * Boxed Long rather than long, so this can stay null when no id is passed.
	 */
	private Long recordId;
	private SchemeRecord record;

	/**
	 * Arguments arrive as record first, then recordId, which is the reverse of the field order;
	 * callers must keep this order.
	 */
	public HomeSchemeDataEvent(boolean success, SchemeRecord record, Long recordId, boolean fromLocal) {
		super(success);
		this.recordId = recordId;
		this.record = record;
		setFromLocal(fromLocal);
	}

	public SchemeRecord getRecord() {
		return record;
	}

	public void setRecord(SchemeRecord record) {
		this.record = record;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}
}
