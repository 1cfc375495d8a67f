/*
 * Carries report types with a long version value. One constructor supplies the list; the other
 * supplies fromLocal instead and leaves types null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ReportType;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

/**
 * 获取上报类型结果事件 success, 类型列表， 服务器类型版本
 */
public class ReportTypesEvent extends BaseForeEvent {

	private List<ReportType> types;
	/**
	 * Set by both constructors, so it is present even when types is null.
	 */
	private long version;

	public ReportTypesEvent(boolean success, List<ReportType> types, long version) {
		super(success);
		this.types = types;
		this.version = version;
	}

	/**
	 * types stays null in this form; receivers should check getTypes before use.
	 */
	public ReportTypesEvent(boolean success, boolean fromLocal, long version) {
		super(success);
		setFromLocal(fromLocal);
		this.version = version;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public List<ReportType> getTypes() {
		return types;
	}

	public void setTypes(List<ReportType> types) {
		this.types = types;
	}
}
