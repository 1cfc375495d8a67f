/*
 * Carries the ServiceRecordItem list returned for the user's comment orders, plus success and
 * offline flags. The constructor sets offline before storing the list, and a null list is kept as
 * null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

/**
 * 获取评论的订单信息
 */
public class GetUserCommentOrderEvent extends BaseForeEvent {

	private List<ServiceRecordItem> serviceRecords;

	public GetUserCommentOrderEvent(boolean ok, List<ServiceRecordItem> records, boolean offline) {
		super(ok);
		setOffline(offline);
		this.serviceRecords = records;
	}

	public List<ServiceRecordItem> getServiceRecords() {
		return serviceRecords;
	}

	public void setServiceRecords(List<ServiceRecordItem> serviceRecords) {
		this.serviceRecords = serviceRecords;
	}

}
