/*
 * Keeps a user's alarm rows in step with the local defaults and the server. loadNetAlarms first
 * fills in missing alarms by copying the local user's template alarms, then starts an
 * AlarmsLoadTask and sets a preference flag. uploadAlarmToNet posts one alarm's settings
 * asynchronously; its callback marks the row as synced and reports to the caller's Handler with
 * UPLOAD_ALARM_HANDLE_CODE. The singleton holds no state of its own.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.interfaces.NetObserver;
import com.syviza.manager.NetManager;
import com.cyvofen.android.slimcoach.bean.NetTransaction;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.AlarmsLoadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.HttpApi;
import lib.queue.transaction.QueueResponce;
import lib.queue.transaction.gson.parser.LongParser;

/**
 * 闹铃数据管理器
 * 
 */
public class SlimAlarmManager {
	public static final int DOWNLOAD_ALARMS_HANDLE_CODE = 514;
	/**
	 * Used as the message what value for upload results sent to the caller's Handler.
	 */
	public static final int UPLOAD_ALARM_HANDLE_CODE = 513;
	private static final String TAG = "SlimAlarmManager";

	static SlimAlarmManager instance = null;

	public static SlimAlarmManager getInstance() {
		if (instance == null) {
			instance = new SlimAlarmManager();
		}
		return instance;
	}

	private SlimAlarmManager() {

	}

	/**
	 * 读取最新的用户数据
	 * 
	 * @param context
	 *            上下文
	 * @param uid
	 */
	public void loadNetAlarms(Context context, int uid) {
		// 判断是否需要创建用户的闹铃
		int count = initUserDefAlarmsIfNull(context, uid);
		Log.i(TAG, "initUserDefAlarmsIfNull count = " + count +",uid= " +uid);

		// 再启动网络任务,直接拉取最新数据
		AlarmsLoadTask task = new AlarmsLoadTask(context, uid);
		// The network task starts only when it reports that no load is in progress; the flag below
		// is set either way.
		if (!task.isLoading()) {
			task.start();
		}
		PrefConf.setBoolean("recipe_data_change", true);
	}

	/**
	 * 如果用户数据缺少闹铃,则为用户创建本地闹铃
	 * 
	 * @param context
	 * @param uid
	 *            用户id
	 * @return 用户本地闹铃的数量
	 */
	public int initUserDefAlarmsIfNull(Context context, int uid) {
		List<SlimAlarm> alarms = SlimAlarms.getAlarms(context, uid);
		// Fewer than 9 alarms triggers the copy. Example: a user with 7 alarms gets a copy of each
		// template alarm whose type they lack, and their existing types are left as they are.
		if (alarms == null || alarms.size() < 9) {
			// 1 获得本地用户的闹铃
			List<SlimAlarm> defAlarms = SlimAlarms
					.getAlarms(context, PrefConf.getLocalUid());
			// 2 拷贝为指定用户的闹铃
			for (SlimAlarm al : defAlarms) {
				SlimAlarm userAl = SlimAlarms.getUserAlarm(context, uid,
						al.type);
				if (userAl == null) {
					// The template object read for the local user is given the new uid and
					// inserted as a row for this user.
					al.uid = uid;
					SlimAlarms.addAlarm(context, al);
				}
			}
			AlarmConf.addUserRecordAlarm(context, uid);
			SlimAlarms.disableOtherUserAlarms(context, uid);
			// The list is read again after the inserts, so the returned count includes the copied
			// alarms and the record alarm.
			alarms = SlimAlarms.getAlarms(context, uid);
		}
		return alarms != null ? alarms.size() : 0;
	}

	/**
	 * 上传闹铃,
	 * 
	 * @param context
	 * @param alarm
	 * @param handler
	 * @param debug
	 */
	public void uploadAlarmToNet(final Context context, SlimAlarm alarm,
			final Handler handler, final boolean debug) {

		String url = ServerUrl.siteUrl + ServerUrl.uploadAlarm;
		// Booleans go to the server as "1" or "0"; the alarm time is sent as an empty string.
		int enabled = 0;
		if (alarm.enabled) {
			enabled = 1;
		}
		int vibate = 0;
		if (alarm.vibrate) {
			vibate = 1;
		}
		Map<String, String> request = new HashMap<String, String>();
		request.put("token", PrefConf.getToken());
		request.put("hour", "" + alarm.hour);
		request.put("minute", "" + alarm.minutes);
		request.put("daysofweek", ""
				+ alarm.daysOfWeek.getCoded());
		request.put("alarmtime", "");
		request.put("enabled", "" + enabled);
		request.put("vibrate", "" + vibate);
		request.put("type", "" + alarm.type);

		NetObserver recipeUploadObs = new NetObserver() {
			@Override
			public void onPost(int code, QueueResponce resp, Throwable error,
					Object userData) {
				if (resp != null) {
					LongParser logRespond = null;
					// Stays 0 if userData is missing or not numeric; the update below then targets
					// _id=0.
					int id = 0;// 此id是数据库的id,不是服务器的id
					try {
						String json = resp.getJson();

						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<LongParser>() {
						}.getType();
						logRespond = gson.fromJson(json, type);

						// The callback expects userData to be a numeric string, the same form as
						// the remark set from alarm.id below.
						String idStr = (String) userData;
						id = Integer.valueOf(idStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					int count = 0;
					// Only a parsed, successful reply updates the row: status becomes 0 and remark
					// stores "syncTime:" plus the returned long.
					if (logRespond != null && logRespond.isSuccess()) {
						// 数据库更新, 更新时间以及状态
						ContentValues cv = new ContentValues();
						cv.put("status", 0);
						long syncTime = logRespond.getData();
						cv.put("remark", "syncTime:" + syncTime);
						count = SlimAlarms.updateAlarm(context, cv, "_id=" + id);
					}
					if (debug) {
						Log.d(TAG, "upload Alarm: "
								+ ", id= " + id + ", count= " + count
								+ ", result:" + logRespond);

					}
					// 将处理结果发送
					if (handler != null) {
						Message msg = handler
								.obtainMessage(UPLOAD_ALARM_HANDLE_CODE);
						// arg1 is the local row id and arg2 is the number of rows updated; arg2 is
						// 0 when the server reply failed.
						msg.arg1 = id;
						msg.arg2 = count;
						msg.sendToTarget();
					}
				} else if (handler != null) {
					// 无响应时也发送结果, count 为 0
					handler.obtainMessage(UPLOAD_ALARM_HANDLE_CODE).sendToTarget();
				}

			}
		};
		NetTransaction transaction = new NetTransaction();

		transaction.setRemark("" + alarm.id);

		transaction.setData(request);
		transaction.setDebug(debug);
		transaction.setUrl(url);
		transaction.setMethod(HttpApi.ReqMethod.post);
		NetManager.excuteNetAsync(context, transaction, recipeUploadObs, 10000);

	}

}
