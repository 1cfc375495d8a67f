/*
 * Fetches the user's slim number as a queued POST and makes it the local identity. formatParamData
 * adds the token to the base parameters, and handleResultJson parses the reply into SlimNumBean. A
 * non-zero number is stored in preferences together with its derived uid and the request time, and
 * written into the plan and user tables for the current account. Whatever the outcome, UserData is
 * then reinitialised from the stored uid, and any observer receives REQUEST_SLIMNUM_RESULT_CODE
 * with the bean or null.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.parser.SlimNumBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.lang.reflect.Type;
import java.util.Map;

import lib.queue.transaction.Observer;
import lib.queue.transaction.ReqPostTask;

public class SlimNumAsynTask extends ReqPostTask {
	public static final int REQUEST_SLIMNUM_RESULT_CODE = 5000;
	private static final String TAG = "SlimNumAsynTask";

	public SlimNumAsynTask(Context context) {
		this(context, null);
		setUrl(ServerUrl.siteUrl + ServerUrl.getSlimNum);
	}

	public SlimNumAsynTask(Context context, Observer observer) {
		super(context, SlimAuth.getHttpHeader(context));
		setUrl(ServerUrl.siteUrl + ServerUrl.getSlimNum);
		mObserver = observer;
	}

	@Override
	public Map<String, String> formatParamData() {
		Map<String, String> pa = getParamDataBase();
		pa.put("token", PrefConf.getToken());
		return pa;
	}

	@Override
	public void handleResultJson(String result) {
		SlimNumBean slimNumBean = null;
		SlimLog.d(TAG, "result json: " + result);
		if (!TextUtils.isEmpty(result)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<SlimNumBean>() {
				}.getType();
				slimNumBean = gson.fromJson(result, type);
				long time = System.currentTimeMillis();
				SlimLog.d(TAG, "slimNumBean: " + slimNumBean + ", time= "
						+ time);
				if (slimNumBean != null && slimNumBean.isSuccess()) {
					int slimnum = slimNumBean.getData().getSlimnum();
					// A zero number is treated as absent and leaves the stored uid, the slim
					// number and the tables untouched.
					if (slimnum != 0) {
						String slimNum = String.valueOf(slimnum);
						// The uid is derived from the slim number string, so both preferences
						// change together.
						int userID = SlimUtils.getUidBySlimnum(slimNum);
						PrefConf.setUid(userID);
						PrefConf.setSlimNum(slimNum);
						PrefConf.setLong("req_slim_num_time", time);
						// The same ContentValues is reused: the plan table gets only u_id, then
						// slimnum is added, so the user row gets both columns.
						ContentValues cv = new ContentValues();
						cv.put("u_id", userID);
						int backData = Dao.getPlanDao().updateByAccount(
								PrefConf.getAccount(), cv, null);
						SlimLog.i(TAG, "backData :" + backData);
						cv.put("slimnum", slimNum);
						int backData1 = Dao.getUserDao().updateByAccount(
								PrefConf.getAccount(), cv, null);
						SlimLog.i(TAG, "backData1 :" + backData1);
						Log.d(TAG, "download : slimNum=" + slimNum
								+ ", userID= " + userID);
					}
				} else {
					Log.e(TAG, "handleResult: request faild !!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "handleResult: request json result is null !!");
		}
		// Runs after success, failure and exceptions alike, so UserData reflects whichever uid is
		// stored, old or new.
		UserData.init(PrefConf.getUid());
		if (mObserver != null) {
			mObserver.post(REQUEST_SLIMNUM_RESULT_CODE, slimNumBean);
		}
	}

	@Override
	public Type parseType() {
		return parseTypeBase();
	}

}
