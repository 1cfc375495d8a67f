package com.cyvofen.android.slimcoach.bean.cookbook;

public class RecordInfoBean {

	private String record;

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

}
