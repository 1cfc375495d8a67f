/*
 * Keeps one user's nine typed alarms in step with the server and builds the text shown when an
 * alarm fires. loadNetAlarm and checkAlarmView first make sure the current user has exactly nine
 * local alarms, rebuilding them from the alarms stored under uid 1 if the count is off.
 * getAlarmThread then fetches the server copy and saves it locally. uploadAlarm hands one alarm to
 * the queue transaction service. getAlarmLabel and getAlarmRandomMessage pick the label and body
 * by alarm type. The singleton shares mContext between calls, so a caller that sets it
 * (loadNetAlarm or checkAlarmView) must run before the fetch thread reads it.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.Submit;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ReasonManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;
import lib.queue.transaction.TransactionBundle;
import lib.queue.transaction.gson.GsonBase;

public class AlarmNetManager {
	
	/**
	 * Created lazily on the first getInstance call and reused by every later call.
	 */
	private static AlarmNetManager mAlarmNetManager = null;
	/**
	 * Set by loadNetAlarm and checkAlarmView. Read later by initUidAlarm and by the fetch thread,
	 * which runs after loadNetAlarm returns.
	 */
	private Context mContext; 
	private AlarmNetManager() {
		
	}
	
	public static AlarmNetManager getInstance() {
		if (mAlarmNetManager == null) {
			mAlarmNetManager = new AlarmNetManager();
		}
		return mAlarmNetManager;
	}
	
	/**
	 * Queues the upload rather than sending it. The bundle goes to the in-package transaction
	 * service, which does the HTTP post. Booleans are sent as "1" or "0", and alarmtime is always
	 * sent empty.
	 */
	public void uploadAlarm(Context context ,SlimAlarm lalarm, int alarmType) 
			throws UnsupportedEncodingException {
		String url = ServerUrl.siteUrl +  ServerUrl.uploadAlarm;
		Intent intent = new Intent("lib.queue.transaction.service");
		int enabled = lalarm.enabled ? 1 : 0;
		int vibrate = lalarm.vibrate ? 1 : 0;
		Gson gson = new Gson();
		TransactionBundle mTransactionBundle;
		Map<String, String> params = new HashMap<String, String>();
			params.put("token", PrefConf.getToken());
			params.put("hour", "" + lalarm.hour);
			params.put("minute", "" + lalarm.minutes);
			params.put("daysofweek", "" + lalarm.daysOfWeek.getCoded());
			params.put("alarmtime", "");
			params.put("enabled", "" + enabled);
			params.put("vibrate", "" + vibrate);
			params.put("type", "" + alarmType);
		
			mTransactionBundle = new TransactionBundle(url, SlimAuth
					.getHttpHeader(context), params);
		mTransactionBundle.setActionType(1018);
		Type gsonType = new TypeToken<GsonBase>() {
		}.getType();
		mTransactionBundle.setGonType(gsonType);
		// The local alarm id travels as the bundle remark, so the queued request keeps a link to
		// the row it came from.
		mTransactionBundle.setRemark(lalarm.id + "");
		intent.putExtra("intent_extra_bundle", mTransactionBundle);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
	
	/**
	 * Runs only while the synchronous_alarm preference is true, which is the default when it is
	 * unset. A null list seeds the user's alarms. A list of any size other than 9 is wiped and
	 * reseeded. Either way, the background fetch is started afterward.
	 */
	public void loadNetAlarm(Context context) {
		mContext = context;
		List<SlimAlarm> mAlarms = SlimAlarms.getAlarms(mContext,
				PrefConf.getUid(), -1);
		boolean synchronous_alarm = PrefConf.getBoolean(
				"synchronous_alarm", true);
		if (synchronous_alarm) {
			if (mAlarms == null) {
				initUidAlarm(context, PrefConf.getUid());
			} else if (mAlarms.size() != 9) {
				for (SlimAlarm s : mAlarms) {
					SlimAlarms.deleteAlarm(mContext, s.id);
				}
				initUidAlarm(context, PrefConf.getUid());
			}
			new getAlarmThread().start();
		}
		// Set on every call, whether or not a sync ran.
		PrefConf.setBoolean("recipe_data_change", true);
	}
	
	/**
	 * Forces the next loadNetAlarm to sync again. It then upserts the self_alarm Submit row for
	 * the current uid with syncTime 0, updating the row if one already exists and inserting it
	 * otherwise.
	 */
	public void insertSubmitColum() {
		PrefConf.setBoolean("synchronous_alarm", true);
		int uid = PrefConf.getUid();
		Submit submit = new Submit();
		submit.setModule("self_alarm");
		submit.setEnabled(1);
		submit.setSynTime(0L);
		submit.setUid(uid);
		List<Submit> submits = Dao.getSubmitDao().getByUid(uid,
				"module = '"+ submit.getModule() + "'");
		if (submits == null || submits.isEmpty()) {
			Dao.getSubmitDao().insert(submit);
		} else {
			Dao.getSubmitDao().update(submit);
		}
	}
	
	/**
	 * Copies each alarm returned for uid 1 into the given uid, but only for types the user doesn't
	 * already have. Calling it twice therefore adds no duplicates. It then adds the user's record
	 * alarm through AlarmConf.
	 */
	public void initUidAlarm(Context context, int uid) {
		List<SlimAlarm> def_alarms = SlimAlarms.getAlarms(
				mContext, 1);
		for (SlimAlarm s : def_alarms) {
			SlimAlarm alarm = SlimAlarms.getUserAlarm(
					context, uid, s.type);
			if (alarm == null) {
				s.uid = uid;
				SlimAlarms.addAlarm(
						mContext, s);
			}
		}
		AlarmConf.addUserRecordAlarm(context, uid);
	}
	
	/**
	 * Repairs the current user's alarm list. It does the same count check as loadNetAlarm but
	 * ignores the sync flag and never contacts the server. Rebuilt alarms end up disabled.
	 */
	public void  checkAlarmView(Context context) {
		mContext = context;
		List<SlimAlarm> mAlarms = SlimAlarms.getAlarms(mContext,
				PrefConf.getUid(), -1);
		if (mAlarms == null
				|| mAlarms.size() != 9) {
			if (mAlarms != null) {
				for (SlimAlarm s : mAlarms) {
					SlimAlarms.deleteAlarm(mContext, s.id);
				}
			}
			List<SlimAlarm> def_alarms = SlimAlarms.getAlarms(mContext, 1, -1);
			for (SlimAlarm s : def_alarms) {
				s.uid = PrefConf.getUid();
				SlimAlarms.addAlarm(mContext, s);
				// The copy is first added as it is, then switched off and saved again. Every
				// rebuilt alarm therefore exists but stays off until the user enables it.
				s.enabled = false;
				SlimAlarms.saveAlarm(mContext, PrefConf.getUid(), s, true);
			}
		}
	}

	/**
	 * Runs off the main thread. It posts the load request with systime 0 and writes each returned
	 * alarm into local storage through saveAlarm. Any exception, including a non-numeric server
	 * field in Integer.valueOf, is caught by the outer catch. When that happens, the remaining
	 * entries are not saved and the sync flag keeps its value.
	 */
	class getAlarmThread extends Thread {
		@Override
		public void run() {
			try {
				QueueResponce response = null;
				Map<String, String> param = new HashMap<String, String>();
				param.put("token", PrefConf.getToken());
				param.put("systime", "0");

				List<SlimAlarm> mAlarms = SlimAlarms.getAlarms(
						mContext, PrefConf.getUid(), -1);

				// A fetch needs the full local set of nine. With fewer or more, the thread ends
				// without calling the server.
				if (mAlarms == null
						|| mAlarms.size() != 9) {
					return;
				}

				NetTask netTask = new NetTask(mContext,
						SlimAuth.getHttpHeader(mContext), false);
				// A failed post is only logged. response stays null, and the retry branch below
				// handles that case.
				try {
					response = netTask.doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.loadAlarm, param,
							false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				System.out.println("alarm=" + response);
				if (response != null) {
					Gson gson = new Gson();
					Type gsonType = new TypeToken<AlarmNetBean>() {
					}.getType();
					AlarmNetBean plensBase = gson.fromJson(response.getJson(),
							gsonType);
					// Only a success value of exactly 1 is accepted. Anything else leaves
					// synchronous_alarm true, so a later loadNetAlarm tries again.
					if (plensBase == null || plensBase.getSuccess() != 1) {
						return;
					}
					if (plensBase.getData() != null) {

						List<AlarmBean> data = plensBase.getData();

						if (data != null && data.size() > 0) {
							for (AlarmBean acb : data) {
								SlimAlarm alarm = new SlimAlarm();
								// Every AlarmBean field arrives as a string and is parsed here.
								// For example, enabled "1" becomes true, and any other number
								// becomes false.
								alarm.hour = Integer.valueOf(acb.getHour());
								alarm.minutes = Integer.valueOf(acb.getMinutes());
								alarm.daysOfWeek.setDays(Integer.valueOf(acb
										.getDaysofweek()));
								alarm.enabled = Integer.valueOf(acb.getEnabled()) == 1 ? true
										: false;
								alarm.vibrate = Integer.valueOf(acb.getVibrate()) == 1 ? true
										: false;
								// Label and message are cleared in this path. processAlarm sets
								// the label again from the type when the alarm fires.
								alarm.label = null;
								alarm.message = null;
								alarm.alert = acb.getAlert();
								alarm.type = Integer.valueOf(acb.getType());
								alarm.uid = Integer.valueOf(acb.getUid());
								alarm.time = Long.valueOf(acb.getCreate_time());

								// Saved under the uid the server returned, not necessarily the
								// logged-in uid.
								SlimAlarms.saveAlarm(mContext, Integer
										.valueOf(acb.getUid()), alarm, false);
							}
						}
						PrefConf.setBoolean("synchronous_alarm", false);
						SlimAlarms.disableOtherUserAlarms(
								mContext, PrefConf.getUid());
					}
					// Reached on every successful response, even with no data. It clears the sync
					// flag and disables alarms that belong to other users.
					PrefConf.setBoolean("synchronous_alarm", false);
					SlimAlarms.disableOtherUserAlarms(mContext,
							PrefConf.getUid());
				} else {
					// No response: save the local default alarms for the current user, then retry
					List<SlimAlarm> alarms = SlimAlarms.getAlarms(mContext, 1, -1);
					// The uid 1 alarms are preferred. If there are none, it falls back to the list
					// getAlarms returns for uid -1.
					if (alarms != null && alarms.size() > 0) {
						for (SlimAlarm a : alarms) {
							SlimAlarms.saveAlarm(mContext,
									PrefConf.getUid(), a, true);
						}
					} else {
						List<SlimAlarm> talarms = SlimAlarms.getAlarms(
								mContext, -1, -1);
						if (talarms != null && talarms.size() > 0) {
							for (SlimAlarm a : talarms) {
								SlimAlarms.saveAlarm(mContext,
										PrefConf.getUid(), a, true);
							}
						}
					}
					// The second post passes true as its last argument, where the first post
					// passed false.
					NetTask retryNetTask = new NetTask(mContext,
							SlimAuth.getHttpHeader(mContext), false);
					try {
						response = retryNetTask.doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.loadAlarm,
								param, true);
					} catch (Throwable e) {
						e.printStackTrace();
					}

					Gson gson = new Gson();
					Type gsonType = new TypeToken<AlarmNetBean>() {
					}.getType();
					AlarmNetBean plensBase = gson.fromJson(response.getJson(),
							gsonType);
					if (plensBase == null || plensBase.getSuccess() != 1) {
						return;
					}
					if (plensBase.getData() != null) {

						List<AlarmBean> data = plensBase.getData();

						if (data != null && data.size() > 0) {
							for (AlarmBean acb : data) {
								SlimAlarm alarm = new SlimAlarm();
								alarm.hour = Integer.valueOf(acb.getHour());
								alarm.minutes = Integer.valueOf(acb.getMinutes());
								alarm.daysOfWeek.setDays(Integer.valueOf(acb
										.getDaysofweek()));
								alarm.enabled = Integer.valueOf(acb.getEnabled()) == 1 ? true
										: false;
								alarm.vibrate = Integer.valueOf(acb.getVibrate()) == 1 ? true
										: false;
								// Unlike the first path, label and message are copied from the uid
								// 1 alarm of the same type, when one exists.
								if (SlimAlarms.getAlarm(mContext, 1,
										Integer.valueOf(acb.getType())) != null) {
									alarm.label = SlimAlarms.getAlarm(mContext, 1,
											Integer.valueOf(acb.getType())).label;
									alarm.message = SlimAlarms.getAlarm(mContext,
											1, Integer.valueOf(acb.getType())).message;
								}
								alarm.alert = acb.getAlert();
								alarm.type = Integer.valueOf(acb.getType());
								alarm.uid = Integer.valueOf(acb.getUid());
								alarm.time = Long.valueOf(acb.getCreate_time());

								SlimAlarms.saveAlarm(mContext, Integer
										.valueOf(acb.getUid()), alarm, false);
							}
						}
						PrefConf.setBoolean("synchronous_alarm", false);
						SlimAlarms.disableOtherUserAlarms(
								mContext, PrefConf.getUid());
					}
					PrefConf.setBoolean("synchronous_alarm", false);
					SlimAlarms.disableOtherUserAlarms(mContext,
							PrefConf.getUid());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Picks the body by type. Types 4 and 5 share the walk messages. Any type outside 1 to 9
	 * returns the alarm's stored message unchanged. A null alarm returns null.
	 */
	public String getAlarmRandomMessage(Context context, SlimAlarm mAlarm) {
		if (mAlarm == null) {
			return null;
		}
		String content = null;
		switch (mAlarm.type) {
		case 1:
			content = initWeightText(context, mAlarm);
			break;
		case 2:
			content = initRandomHabits(context, mAlarm);
			break;
		case 3:
			content = initExercise(context, mAlarm);
			break;
		case 4:
		case 5:
			content = initWalkText(context, mAlarm);
			break;
		case 6:
			content = initBreakfastText(context, mAlarm);
			break;
		case 7:
			content = initLunchText(context, mAlarm);
			break;
		case 8:
			content = initDinnerText(context, mAlarm);
			break;
		case 9:
			content = initRecordText(context, mAlarm);
			break;

		default:
			content = setAlarmText(context, mAlarm);
			break;
		}
		return content;
	}
	
	
	
	/**
	 * Indexes the weight message array at the position that DataUtils.getRandomInt gives for the
	 * array length.
	 */
	private String initWeightText(Context context, SlimAlarm mAlarm) {
		String[] messages = context.getResources().getStringArray(
				R.array.weight_alarm_msgs);
		int randomInt = DataUtils.getRandomInt(messages.length);
		String msg = messages[randomInt];
		return msg;
	}

	/**
	 * Joins the habit's title and text with a newline, for example "title\ntext". It returns null
	 * when ReasonManager gives no habit.
	 */
	private String initRandomHabits(Context context, SlimAlarm mAlarm) {
		Map<String, String> mRandomHabit = ReasonManager.getRandomAlarmHabit();
		StringBuffer buffer = new StringBuffer();
		if (mRandomHabit != null) {
			buffer.append(mRandomHabit.get("title"));
			buffer.append("\n");
			buffer.append(mRandomHabit.get("text"));
			String msg = buffer.toString();
			return msg;
		}
		return null;
	}
	
	private String initBreakfastText(Context context, SlimAlarm mAlarm) {
		String[] messages = context.getResources().getStringArray(
				R.array.breakfast_alarm_msgs);
		int randomInt = DataUtils.getRandomInt(messages.length);
		String msg = messages[randomInt];
		return msg;
	}

	private String initLunchText(Context context, SlimAlarm mAlarm) {
		String[] messages = context.getResources().getStringArray(
				R.array.lunch_alarm_msgs);
		int randomInt = DataUtils.getRandomInt(messages.length);
		String msg = messages[randomInt];
		return msg;
	}

	private String initDinnerText(Context context, SlimAlarm mAlarm) {
		String[] messages = context.getResources().getStringArray(
				R.array.supper_alarm_msgs);
		int randomInt = DataUtils.getRandomInt(messages.length);
		String msg = messages[randomInt];
		return msg;
	}

	/**
	 * Messages at index 0 to 5 are format strings that take the user's sport energy. For example,
	 * index 3 gives String.format(messages[3], energy). Later indexes are returned as they are. If
	 * a formatted index is chosen but the user or plan is missing, the result is null.
	 */
	private String initExercise(Context context, SlimAlarm mAlarm) {
		String[] messages = context.getResources().getStringArray(
				R.array.exercise_alarm_msgs);
		int randomInt = DataUtils.getRandomInt(messages.length);
		String msg = null;
		if (randomInt >= 0 && randomInt <= 5) {
			User user = UserData.get().getUser();
			Plan mPlan = UserData.get().getPlan();
			if (user == null || mPlan == null) {
				return msg;
			}
			int sportEnergy = DataManager.getInstance().getSportEnergy(
					mPlan.getDegree(), user.getLabor_level());
			msg = String.format(messages[randomInt], sportEnergy);
		} else {
			msg = messages[randomInt];
		}
		return msg;
	}

	private String initWalkText(Context context, SlimAlarm mAlarm) {
		String[] messages = context.getResources().getStringArray(
				R.array.walk_alarm_msgs);
		int randomInt = DataUtils.getRandomInt(messages.length);
		String msg = messages[randomInt];
		return msg;
	}

	private String initRecordText(Context context, SlimAlarm mAlarm) {
		String[] messages = context.getResources().getStringArray(
				R.array.record_alarm_msgs);
		int randomInt = DataUtils.getRandomInt(messages.length);
		String msg = messages[randomInt];
		return msg;
	}

	private String setAlarmText(Context context, SlimAlarm mAlarm) {
		return mAlarm != null ? mAlarm.message : null;
	}
	
	/**
	 * Maps type n in 1 to 9 to labels[n - 1], so type 5 gives labels[4]. Any other type falls back
	 * to labels[0]. The alarm_labels array must hold at least nine entries.
	 */
	public String getAlarmLabel(Context context, SlimAlarm alarm) {
		String label = null;
		String[] labels = context.getResources().getStringArray(
				R.array.alarm_labels);
		switch (alarm.type) {
		case 1:
			label = labels[0];
			break;
		case 2:
			label = labels[1];
			break;
		case 3:
			label = labels[2];
			break;
		case 4:
			label = labels[3];
			break;
		case 5:
			label = labels[4];
			break;
		case 6:
			label = labels[5];
			break;
		case 7:
			label = labels[6];
			break;
		case 8:
			label = labels[7];
			break;
		case 9:
			label = labels[8];
			break;

		default:
			label = labels[0];
			break;
		}
		return label;
	}
	
}
