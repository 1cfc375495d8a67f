/*
 * An event that carries one DeviceYolandaRecordBean; its single constructor passes only enabled to
 * BaseForeEvent and sets no finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.DeviceYolandaRecordBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DeviceYolandaRecordEvent extends BaseForeEvent {

	private DeviceYolandaRecordBean yolandaRecord;

	public DeviceYolandaRecordBean getYolandaRecord() {
		return yolandaRecord;
	}

	public void setYolandaRecord(DeviceYolandaRecordBean yolandaRecord) {
		this.yolandaRecord = yolandaRecord;
	}

	/**
	 * No null check is made on yolandaRecord, so handlers must test it.
	 */
	public DeviceYolandaRecordEvent(boolean enabled, DeviceYolandaRecordBean yolandaRecord) {
		super(enabled);
		this.setYolandaRecord(yolandaRecord);
	}
	
	
	
	
}
