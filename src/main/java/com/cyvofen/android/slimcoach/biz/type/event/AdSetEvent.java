/*
 * Wraps advertisement sets in the cached-list base event.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Advertisement;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

public class AdSetEvent extends BaseListCacheForeEvent<Advertisement> {

	/**
	 * Fixes the second base argument to true and the maxId slot to 0.
	 */
	public AdSetEvent(boolean ok, long timestamp, ArrayList<Advertisement> adSets) {
		super(ok, true, timestamp, 0, adSets);
	}

	/**
	 * Failure form: second argument true, timestamp 0 and hasMore false.
	 */
	public AdSetEvent(boolean ok) {
		super(ok, true, 0, false);
	}

}
