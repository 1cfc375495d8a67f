/*
 * Loads the meal energy split from the server on a background thread and stores it as four
 * percentages in preferences. Defaults of 30, 40, 10 and 20 for breakfast, lunch, snack and supper
 * are written when the request fails, the reply is empty or unparsable, or no bean comes back. A
 * bean with data overwrites them and clears the scale_query flag. An optional Handler receives
 * QUERY_SCALE_SUCCESS_CODE or QUERY_SCALE_FAILED_CODE.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.ScaleInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.ScaleResultBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

public class QueryScaleTask extends Thread {

	private Context context;
	private Handler handler;
	private static final String TAG = "QueryScaleTask";
	public static final int QUERY_SCALE_SUCCESS_CODE = 1;
	public static final int QUERY_SCALE_FAILED_CODE = 0;
	private QueueResponce result = null;

	public QueryScaleTask(Context context) {
		this.context = context;
	}

	public QueryScaleTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void run() {
		super.run();

		// The defaults add up to 100 (30 + 40 + 10 + 20).
		ScaleInfo info = new ScaleInfo();
		info.setBreakfast(30);
		info.setLunch(40);
		info.setSnack(10);
		info.setSupper(20);

		NetTask netTask = new NetTask(context,
				SlimAuth.getHttpHeader(context));
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", PrefConf.getToken());
		try {
			// On a throw, result stays null, so after the failure message the defaults are written
			// again by the result == null branch below.
			result = netTask.doPostOrThrowable(ServerUrl.siteUrl
					+ "/recordapi/queryScale", params, true);
		} catch (Throwable e) {
			saveScale(info);
			if (handler != null){
				handler.sendEmptyMessage(QUERY_SCALE_FAILED_CODE);
			}
			e.printStackTrace();

		}
		SlimLog.i(TAG, "QueueResponce result: " + result);
		ScaleResultBean base = null;
		if (result != null) {
			if (!TextUtils.isEmpty(result.getJson())) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<ScaleResultBean>() {
					}.getType();
					base = gson.fromJson(result.getJson(), type);
				} catch (Exception e) {
					// base stays null, so the defaults are saved a second time below. This
					// path sends the failure code.
					saveScale(info);
					if (handler != null){
						handler.sendEmptyMessage(QUERY_SCALE_FAILED_CODE);
					}
					e.printStackTrace();
				}
				if (base != null) {
					// A bean whose data is null saves nothing and sends no message, so the stored
					// percentages and the scale_query flag stay as they were.
					if (base.getData() != null) {
                        // Cleared only after a successful server read.
                        PrefConf.setBoolean("scale_query", false);
						saveScale(base.getData());
						if (handler != null){
							handler.sendEmptyMessage(QUERY_SCALE_SUCCESS_CODE);
						}
					}
				} else {
					saveScale(info);
				}
			} else {
				saveScale(info);
			}
		} else {
			saveScale(info);
		}

		SlimLog.i(TAG, "QueueResponce result: " + result + ", ScaleInfo info: "
				+ info);
	}

	private void saveScale(ScaleInfo data) {
		// The four keys map snack to percent_added and supper to percent_dinner.
		PrefConf.setMealEnergy("percent_break", data.getBreakfast());
		PrefConf.setMealEnergy("percent_lunch", data.getLunch());
		PrefConf.setMealEnergy("percent_added", data.getSnack());
		PrefConf.setMealEnergy("percent_dinner", data.getSupper());
	}

}
