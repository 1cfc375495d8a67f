/*
 * A POST request task aimed at the clear-tasks URL that sends the base form fields plus a day
 * value. Call setDay before the request is formatted, or day is sent as 0.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;

import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.util.Map;

public class ClearTasksReq extends ReqPostTask {
	int day = 0;

	public ClearTasksReq(Context context, Observer observer) {
		super(context, observer);
		
		setUrl(ServerUrl.clearTasks);
	}
 
	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	@Override
	public Map<String, String> formatData() {
		Map<String, String> map = formatDataBase();
		// Sent as a decimal string, so day 3 becomes "3".
		map.put("day", day + "");
		return map;
	}
}
