/*
 * Serializes a user, their plan and their question-and-answer data on a background thread, posts
 * all three with the stored token to the save endpoint, and parses the reply into a LongParser.
 * Whether or not anything was sent, run ends by sending one SYNC_TASK_DONE_CODE message to the
 * handler, carrying the parsed reply or null.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.gson.parser.LongParser;

/**
 * Upload user data task
 * 
 */
public class UserDataUploadTask extends Thread {
	private static final String TAG = "UserDataUploadTask";
	/** Upload done code */
	public static final int SYNC_TASK_DONE_CODE = 100;
	/**
	 * Receives the completion message; it must be non-null by the end of run, so pass it to a
	 * constructor or call setHandler before start.
	 */
	Handler handler;
	Context context;
	int uid = 1;
	User user = null;
	Plan plan = null;

	public UserDataUploadTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		uid = PrefConf.getUid();
	}

	public UserDataUploadTask(Context context, Handler handler, int uid) {
		this.context = context;
		this.handler = handler;
		this.uid = uid;
	}

	/**
	 * Only this constructor sets user and plan, so only tasks built with it upload anything; with
	 * the other two, user stays null and run goes straight to the done message.
	 */
	public UserDataUploadTask(Context context, Handler handler, User user,
			Plan plan) {
		this.context = context;
		this.handler = handler;
		this.user = user;
		this.plan = plan;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		LongParser syncParser = null;
		Gson gsonData = new Gson();
		// format upload data
		String dataUser = user == null ? null : gsonData.toJson(SubmitData.formateUserData(user));
		String dataPlan = user == null ? null : gsonData.toJson(SubmitData.formatePlanData(plan));
		String dataReason = user == null ? null : SubmitData.formateQAData(user.getUid());

		// All three payloads must be non-empty; when user is null all three are null, so no
		// request is made.
		if (!TextUtils.isEmpty(dataUser) && !TextUtils.isEmpty(dataPlan)
				&& !TextUtils.isEmpty(dataReason)) {
			// update data to service
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", PrefConf.getToken());
			map.put("user", dataUser);
			map.put("qa", dataReason);
			map.put("plan", dataPlan);

			String url = ServerUrl.siteUrl + ServerUrl.saveUserinfoPlanQa;
			NetTask nt = new NetTask(context, SlimAuth.getHttpHeader(context));
			String result = nt.doPost(url, map);
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<LongParser>() {
				}.getType();
				// A reply that fails to parse is logged and leaves syncParser null, the same value
				// the handler gets when nothing was uploaded.
				syncParser = gson.fromJson(result, type);
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e);
				e.printStackTrace();
			}
			SlimLog.i(TAG, "result: " + result + ", syncParser: " + syncParser);
		}
		// obj carries syncParser, so the receiver has to treat null as having no usable reply.
		Message msg = handler.obtainMessage(SYNC_TASK_DONE_CODE);
		msg.obj = syncParser;
		msg.sendToTarget();
	}
}
