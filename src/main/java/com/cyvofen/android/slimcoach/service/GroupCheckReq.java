/*
 * A POST request task for the check-group path that sends only the base form fields. The
 * one-argument constructor passes a null observer to the base task.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;

import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.util.Map;

public class GroupCheckReq extends ReqPostTask {

	public GroupCheckReq(Context context) {
		this(context, null);
	}

	public GroupCheckReq(Context context, Observer observer) {
		super(context, observer);
		
		// Builds the full address from the site prefix and assigns mUrl directly, rather than
		// going through setUrl.
		mUrl = ServerUrl.siteUrl + ServerUrl.checkGroup;
	}

	@Override
	public Map<String, String> formatData() {
		Map<String, String> map = formatDataBase();
		return map;
	}

}
