/*
 * Wraps a list of AnnalInfo entries, kept by reference and possibly null.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class RecordInfoBean implements java.io.Serializable {

	private List<AnnalInfo> record;

	public List<AnnalInfo> getRecord() {
		return record;
	}

	public void setRecord(List<AnnalInfo> record) {
		this.record = record;
	}

}
