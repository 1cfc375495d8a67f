/*
 * Carries the result of fetching OperationInfo entries through the list-cache base, with true
 * always passed as the base's second argument.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.OperationInfo;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

public class OperationInfoEvent extends BaseListCacheForeEvent<OperationInfo> {
	public OperationInfoEvent(boolean success, long page, ArrayList<OperationInfo> infoLis) {
		// The value passed in the base slot after page is fixed at 0L.
		super(success, true, page, 0L, infoLis);
	}

	public OperationInfoEvent(boolean success) {
		// The failure/empty form passes page 0 and hasMore false, and no list.
		super(success, true, 0L, false);
	}
}
