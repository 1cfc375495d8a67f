/*
 * Holds the preference keys and defaults for alarms, plus the code that seeds and initializes each
 * user's alarm rows. Default rows are raw INSERT statements for the alarm table: eight from
 * insertUserDefAlarms and a ninth from getInsertRecordSql, with labels and messages picked by
 * index from string arrays. Global ring, vibrate, silent, looping and enable flags go through
 * PrefConf. initAlarms and initBootAlaert drive SlimAlarms in order: seed missing alarms, apply
 * default enabled states once, then disable expired alarms and schedule the next alert. That last
 * step is guarded by the boot-init flag and a stored set time.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.List;

public class AlarmConf {
	
	private static final String TAG = "AlarmConf";
	
	// Preference with the global silent setting
    public static final String PREF_SILENT_ENABLED = "silent_enabled";
	// Preference with global default to set vibration when alarms go on.
	public static final String PREF_VIBRATE_ENABLEd = "vibrate_enabled";
	// Preference with global default to set whether the alert sound loops
	public static final String PREF_PLAY_LOOPING = "play_Looping";
	// Preference with global default to set the alert sound
	public static final String PREF_RING_URI = "ring_uri";
	// Preference to keep the screen on
	public static final String SCREEN_KEEP_ON = "screen_keep_on";
	// a key for record the time the next alert was last set
	public static final String ALARM_NEXT_ALERT_SET_TIME = "alarm_next_alert_set_time";
	public static final String ALARM_ENABLE_SNOOZE = "alarm_enable_snooze";
	// a key for record the alarm enable status
	public static final String PREF_SLIM_ALERT_ENABLE = "pref_slim_alert_enable";
	// a key for record the boot init status
	public static final String ALARM_BOOT_INIT = "alarm_boot_init";
	
	//a key for record the alarm enabled default status
	public static final String ALARM_DEF_ENABLED_INITIALIZED = "alarm_def_enabled_initialized";
	
    /**
	 * 增加默认闹铃
	 */	
	public static void insertUserDefAlarms(Context context, SQLiteDatabase db, int uid) {
		
		String sql = "select * from alarm where uid = " + uid;
		Cursor cur = db.rawQuery(sql, null);
		if(cur != null) {
			int count = cur.getCount();
			cur.close();
			// Exactly nine rows counts as already seeded. Any other count, zero or a partial set,
			// deletes that user's rows and reinserts all nine.
			if(count == 9){
				return;
			}else{
				db.execSQL("DELETE FROM alarm WHERE uid = " + uid);
			}
		}
		
		String[] labels = getLabels(context);
		String[] msgs = getMsgs(context);
		String insertTableFields = getTableInsertFields();
		
		// Tuples follow getTableInsertFields' column order. def_weight is hour 7, minute 0,
		// daysofweek 1, alarmtime 0, enabled 1, vibrate 1, then label, message, alert 'default',
		// type 1 and uid. Type n uses labels[n-1] and msgs[n-1], so both arrays need at least nine
		// entries.
		String def_weight = "( 7,  0,   1, 0, 1, 1, '" + labels[0] + "','" + msgs[0] + "', 'default', " + 1 + ", " + uid + ");";
		String def_habit = "( 9, 30, 127, 0, 0, 0, '" + labels[1] + "','" + msgs[1] + "', 'default', " + 2 + ", " + uid + ");";
		String def_exercise = "(17,  0, 127, 0, 1, 1, '" + labels[2] + "','" + msgs[2] + "', 'default', " + 3 + ", " + uid + ");";
		String def_walk_noon = "(12, 30, 127, 0, 0, 1, '" + labels[3] + "','" + msgs[3] + "', 'default', " + 4 + ", " + uid + ");";
		String def_walk_evening = "(19,  0, 127, 0, 0, 1, '" + labels[4] + "','" + msgs[4] + "', 'default', " + 5 + ", " + uid + ");";
		String def_breakfast = "( 8, 30, 127, 0, 1, 1, '" + labels[5]
				+ "','" + msgs[5] + "', 'default', " + 6 + ", " + uid + ");";
		String def_lunch = "(12,  0, 127, 0, 0, 1, '" + labels[6]
				+ "','" + msgs[6] + "', 'default', " + 7 + ", " + uid + ");";
		String def_dinner = "(18, 30, 127, 0, 0, 1, '" + labels[7]
				+ "','" + msgs[7] + "', 'default', " + 8 + ", " + uid + ");";
		

		db.execSQL(insertTableFields + def_weight);
		db.execSQL(insertTableFields + def_habit);
		db.execSQL(insertTableFields + def_exercise);
		db.execSQL(insertTableFields + def_walk_noon);
		db.execSQL(insertTableFields + def_walk_evening);
		db.execSQL(insertTableFields + def_breakfast);
		db.execSQL(insertTableFields + def_lunch);
		db.execSQL(insertTableFields + def_dinner);
		
		// The ninth row, type 9 at 11:00, comes from getInsertRecordSql, so its values stay
		// identical to that method's.
		db.execSQL(getInsertRecordSql(context, uid));
		
	}
	
	/**
	 * Shared INSERT prefix. Callers append one parenthesized tuple with the eleven values in this
	 * column order.
	 */
	public static String getTableInsertFields() {
		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO alarm ");
		builder.append("(hour, minutes, daysofweek, alarmtime, enabled, vibrate, label, message, alert, type, uid)");
		builder.append(" VALUES ");
		return builder.toString();
	}
	
	public static SlimAlarm getRecordDef(Context context, int uid) {
		
		String[] labels = getLabels(context);
		String[] msgs = getMsgs(context);
		
		// Uses labels[8] and msgs[8], the same texts getInsertRecordSql writes for its type 9 row.
		SlimAlarm alarm = new SlimAlarm(uid, 9, 11, 0, 127, 0L, true, true, "default", labels[8], msgs[8]);
		return alarm;
	}
	
	public static String getInsertRecordSql(Context context, int uid) {
		
		String[] labels = getLabels(context);
		String[] msgs = getMsgs(context);
		
		String defRecordValues = "(11,  0, 127, 0, 1, 1, '" + labels[8] + "','" + msgs[8] + "', 'default', " + 9 + ", " + uid + ");";
		
		StringBuilder builder = new StringBuilder();
		builder.append(getTableInsertFields());
		builder.append(defRecordValues);
		return builder.toString();
		
	}
	
	/**
	 * Read from resources on every call. Index i holds the message for type i+1.
	 */
	public static String[] getMsgs(Context context) {
		String[] msgs = context.getResources().getStringArray(R.array.alarm_msgs);
		return msgs;
	}
	
	public static String[] getLabels(Context context) {
		String[] labels = context.getResources().getStringArray(R.array.alarm_labels);
		return labels;
	}
	
	public static void resetDefault() {
		// 默认声音
		setGlobalRingUri("");
		// 默认震动
		setGlobalVibrate(true);
	}
	
	/**
	 * 设置默认闹铃
	 * 
	 */
	public static void setGlobalRingUri(String uriStr) {
		// resetDefault stores an empty string here, which differs from the "default" fallback
		// passed in getGlobalRingUri.
		PrefConf.setString(AlarmConf.PREF_RING_URI, uriStr);
	}
	
	/**
	 * 设置默认震动
	 * 
	 * @param isVibrate
	 */
	public static void setGlobalVibrate(boolean isVibrate) {
		PrefConf.setBoolean(AlarmConf.PREF_VIBRATE_ENABLEd, isVibrate);
	}
	
	/**
	 * 获取默认闹铃铃
	 * 
	 * @return
	 */
	public static String getGlobalRingUri() {
		return PrefConf.getString(AlarmConf.PREF_RING_URI, "default");
	}
	
	/**
	 * 获取是否震动
	 * 
	 * @return
	 */
	public static boolean getGlobalVibrate() {
		return PrefConf.getBoolean(AlarmConf.PREF_VIBRATE_ENABLEd, true);
	}
	
	/**
	 * 获取是否静音
	 * 
	 * @return
	 */
	public static boolean getGlobalSilent() {
		return PrefConf.getBoolean(AlarmConf.PREF_SILENT_ENABLED, false);
	}
	
	public static void setGlobalSilent(boolean silent) {
		PrefConf.setBoolean(AlarmConf.PREF_SILENT_ENABLED, silent);
	}
	
	/**
	 * 设置是否循环播放
	 * 
	 * @param is
	 */
	public static void setPlayLooping(boolean is) {
		PrefConf.setBoolean(AlarmConf.PREF_PLAY_LOOPING, is);
	}
	
	/**
	 * 获取是否循环播放设置
	 * 
	 * @return
	 */
	public static boolean getPlayLooping() {
		return PrefConf.getBoolean(AlarmConf.PREF_PLAY_LOOPING, false);
	}
	
	/**
	 * 设置是否开启/关闭闹铃
	 * 
	 * @param isEnable
	 */
	public static void setAlertEnable(boolean isEnable) {
		PrefConf.setBoolean(AlarmConf.PREF_SLIM_ALERT_ENABLE, isEnable);
		// The flag is saved first. Then either the next alert is scheduled or alerts are disabled,
		// and expired alarms are disabled either way.
		if(isEnable) {
			SlimAlarms.setNextAlert(SlimApp.getContext(), PrefConf.getUid());
		} else {
			SlimAlarms.disableAlert(SlimApp.getContext());
		}
		SlimAlarms.disableExpiredAlarms(SlimApp.getContext());
		
		SlimLog.i("hulk", "AlertEnable= " + getAlertEnable(true));
	}
	
	/**
	 * 查询是否开启闹铃
	 * 
	 * @return
	 */
	public static boolean getAlertEnable(boolean def) {
		return PrefConf.getBoolean(AlarmConf.PREF_SLIM_ALERT_ENABLE, def);
	}
	
	/**
	 * 是否需要初始闹铃
	 */
	public static void checkInitBootAlaert(Context context) {
		// Runs only while the boot-init flag is false. initBootAlaert sets it true, and
		// AlarmInitReceiver clears it on shutdown, so repeat calls in between do nothing.
		if(!PrefConf.getDataBoolean(AlarmConf.ALARM_BOOT_INIT, false)) {
			AlarmConf.initBootAlaert(context);
		}
	}
	
	public static void initAlarms(Context context, int uid) {
		
		try {
			// Seeding checks PrefConf.getLocalUid, the enable defaults and scheduling use
			// PrefConf.getUid, and the last step uses the uid argument.
			List<SlimAlarm> deflist = SlimAlarms.getAlarms(context, PrefConf.getLocalUid());
			if(deflist == null || deflist.isEmpty()) {
				boolean result = SlimAlarms.insertAlarms(context, PrefConf.getLocalUid());
				Log.w(TAG, "insert the default alarms result= " + result);
			}
			
			// This flag lets the default enabled states apply once. After it is set, later calls
			// skip initAlarmEnabled.
			if(!PrefConf.getDataBoolean(ALARM_DEF_ENABLED_INITIALIZED, false)) {
				initAlarmEnabled(context, PrefConf.getUid());
				PrefConf.setDataBoolean(ALARM_DEF_ENABLED_INITIALIZED, true);
			}
			
			// Reschedules when boot init has not run, or when isNextDay accepts the saved time (0
			// if never saved). The time is stored after initBootAlaert.
			if(!PrefConf.getDataBoolean(ALARM_BOOT_INIT, false) || DateTimeUtil.isNextDay(PrefConf.getDataLong(ALARM_NEXT_ALERT_SET_TIME, 0))) {
				initBootAlaert(context);
				PrefConf.setDataLong(ALARM_NEXT_ALERT_SET_TIME, System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SlimAlarms.disableOtherUserAlarms(context, uid);
	}
	
	public static void addUserRecordAlarm(Context context, int uid) {
		
		SlimAlarm alarm = SlimAlarms.getAlarm(context, uid, 9);
		if(alarm == null) {
			alarm = AlarmConf.getRecordDef(context, uid);
			long time = SlimAlarms.addAlarm(context, alarm);
			Log.w(TAG, "insert the record alarm time= " + time + ", uid=" + uid);
		}
	}
	
	public static void initBootAlaert(Context context) {
		
		// Expired alarms are disabled before setNextAlert runs; the flag is set only after both.
		SlimAlarms.disableExpiredAlarms(context);
		SlimAlarms.setNextAlert(context, PrefConf.getUid());

		PrefConf.setDataBoolean(ALARM_BOOT_INIT, true);
		Log.v(TAG, "initBootAlaert: alarms is initialed .....");
	}
	
	/**
	 * 显示提醒设置
	 */
	public static void showInstructions(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage(R.string.alarm_instructions_msg);
		b.setCancelable(true);
		b.create().show();
	}
	
	/**
	 * 默认关闭称重提醒
	 * 
	 * @return
	 */
	public static boolean getWeightRemoved() {
		// Returns true regardless of any stored state.
		return true;
	}
	
	/**
	 * 设置闹铃默认开/闭状态
	 */
	public static void initAlarmEnabled(Context context, int uid) {
		//体重打开
		SlimAlarms.enableUserAlarm(context, uid, 1, true);
		//心情关闭
		SlimAlarms.enableUserAlarm(context, uid, 2, false);
		//早餐打开，午餐、晚餐关闭
		SlimAlarms.enableUserAlarm(context, uid, 6, true);
		// Ids 1 to 8 here line up with the type values insertUserDefAlarms writes, for example 1
		// for the weight row and 6 to 8 for the meal rows.
		SlimAlarms.enableUserAlarm(context, uid, 7, false);
		SlimAlarms.enableUserAlarm(context, uid, 8, false);
		//中散步、晚散步默认关闭
		SlimAlarms.enableUserAlarm(context, uid, 4, false);
		SlimAlarms.enableUserAlarm(context, uid, 5, false);
		
		// Id 3 is decided by labor level; 9 is not touched, so it keeps the enabled value from its
		// insert.
		initDefExerciseEnable(context, uid);
		
		Log.i(TAG, "initialized alarm enable, uid= " + uid);
	}
	
	public static void initDefExerciseEnable(Context context, int  uid) {
		User user = null;
		if (Dao.getUserDao() != null) {
			user = Dao.getUserDao().getUserByID(uid);
		}
		// Defaults to 2 when the DAO or user row is missing, enabling id 3 as level 1 does. Level
		// 3 clears vibrate through updateAlarm and disables it; any other level leaves it
		// unchanged.
		int laborLevle = 2;
		if (user != null) {
			laborLevle = user.getLabor_level();
		}
		switch (laborLevle) {
		case 1:
			SlimAlarms.enableUserAlarm(context, uid, 3, true);
			break;	
		case 2:
			SlimAlarms.enableUserAlarm(context, uid, 3, true);
			break;	
		case 3:	
			ContentValues values = new ContentValues();
			values.put("vibrate", 0);
			SlimAlarms.updateAlarm(context, values, 3);
			SlimAlarms.enableUserAlarm(context, uid, 3, false);
			break;

		default:
			break;
		}
		
		Log.i(TAG, "initialized def TYPE_EXERCISE alarm enable !!");
	}
	
}
