/*
 * Stores a user's alarms in the local AlarmDatabase and sends changes to single alarms to the
 * server. saveAlarms replaces an account's stored alarms with those parsed from a JSON array.
 * setAlarm and deleteAlarm post SetAlarmEvent or DeleteAlarmEvent from their callbacks, and
 * clearAlarmsForAccount deletes local rows. Each database batch is opened with init and closed
 * afterwards, and every getInstance call replaces the context those calls use.
 */
package api;

import android.content.Context;
import android.text.TextUtils;

import app.db.AlarmDatabase;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.event.DeleteAlarmEvent;
import com.cyvofen.android.slimcoach.event.SetAlarmEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟的本地保存、设置与删除等服务
 */
public class AlarmService2 {

	private static volatile AlarmService2 instance;
	public static String TAG = AlarmService2.class.getSimpleName();
	/**
	 * Overwritten by each getInstance call, so database work uses the context passed by the most
	 * recent caller.
	 */
	private static Context context = null;

	public static AlarmService2 getInstance(Context context) {
		AlarmService2.context = context;
		if (null == instance) {
			// The lock is ApiClient2.class, the same monitor AccountService uses.
			synchronized (ApiClient2.class) {
				if (instance == null) {
					instance = new AlarmService2();
				}
			}
		}
		return instance;
	}

	@Deprecated
	public void saveAlarms(String account, JSONArray alarms) {
		// A null array or an empty account leaves the database untouched.
		if (null == alarms || TextUtils.isEmpty(account)) {
			return;
		}

		List<UserAlarm> list = new ArrayList<UserAlarm>();
		AlarmDatabase.init(context);
		// Old rows are deleted only when the array has at least one element, so an empty array
		// keeps the alarms already stored.
		if (alarms.length() > 0) {
			AlarmDatabase.deleteByAccount(account);
		}
		for (int i = 0; i < alarms.length(); i++) {
			UserAlarm bean = new UserAlarm();
			// An element that is not a JSON object is logged and skipped, while the other elements
			// are still inserted.
			try {
				JSONObject one = alarms.getJSONObject(i);
				bean.setAccount(account);
				bean.setMinute(one.optInt("minute"));
				bean.setMessage(one.optString("message"));
				bean.setEnabled(one.optInt("enabled"));
				bean.setTitle(one.optString("title"));
				bean.setDaysofweek(one.optInt("daysofweek"));
				bean.setCreateTime(one.optLong("create_time"));
				bean.setBells(one.optString("bells"));
				bean.setVibrate(one.optInt("vibrate"));
				bean.setHour(one.optInt("hour"));
				bean.setType(one.optInt("type"));
				list.add(bean);
				AlarmDatabase.insert2(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Closes the database opened by init above, after every insert is done.
		AlarmDatabase.close();
	}

	@Deprecated
	public void setAlarm(UserAlarm data) {
		// All alarm fields are sent as one JSON string under the single form key "data".
		Map<String, String> params = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject();
			json.put("type", data.getType());
			json.put("title", data.getTitle());
			json.put("message", data.getMessage());
			json.put("hour", data.getHour());
			json.put("minute", data.getMinute());
			json.put("daysofweek", data.getDaysofweek());
			json.put("bells", data.getBells());
			json.put("vibrate", data.getVibrate());
			json.put("create_time", data.getCreateTime());
			json.put("enabled", data.getEnabled());
			params.put("data", json.toString());

			ApiClient2.getDefaultInstance().requestJson(ApiUrls.getSetAlarmUrl(),
					params, new ApiClient2.ResultCallback() {

						@Override
						public void onResult(boolean success, JSONObject jobj,
								boolean fromRemote) {
							if (success) {
								EventBus.getDefault().post(
										new SetAlarmEvent(success));
							} else {
								// Failure events also carry fromRemote, while success events carry
								// only the flag.
								EventBus.getDefault().post(
										new SetAlarmEvent(success, fromRemote));
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Deprecated
	public void deleteAlarm(long createTime) {
		Map<String, String> params = new HashMap<String, String>();
		// The alarm is identified on the server by its creation time alone.
		params.put("create_time", String.valueOf(createTime));

		ApiClient2.getDefaultInstance().requestJson(ApiUrls.getDeleteAlarmUrl(), params,
				new ApiClient2.ResultCallback() {

					@Override
					public void onResult(boolean success, JSONObject jobj,
							boolean fromRemote) {
						if (success) {
							EventBus.getDefault().post(
									new DeleteAlarmEvent(success));
						} else {
							EventBus.getDefault().post(
									new DeleteAlarmEvent(success, fromRemote));
						}
					}
				});
	}

	private void resetState() {
	}

	public void clearAlarmsForAccount(String account) {
		// init and close bracket the single delete, as in saveAlarms.
		AlarmDatabase.init(context);
		AlarmDatabase.deleteBySystem(account, 0);
		AlarmDatabase.close();
	}
}
