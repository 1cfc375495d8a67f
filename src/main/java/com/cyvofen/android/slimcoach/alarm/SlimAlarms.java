/*
 * Stores alarm rows through a content provider and keeps one wake-up broadcast scheduled with
 * AlarmManager for the alarm due soonest. The insert, update, enable and delete helpers write rows
 * keyed by id, uid and type, and most of them then call setNextAlert. setNextAlert schedules a
 * pending snooze from the "AlarmClock" shared preferences when snoozing is on. Otherwise it scans
 * enabled rows, disables expired one-shot alarms, and schedules the earliest trigger. Trigger
 * times come from calculateAlarm, which rolls hour and minute forward to their next future
 * occurrence and then applies the day-of-week offset.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.cfg.PrefConf;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every member is static and the class keeps no fields of its own. All shared state lives in the
 * provider rows and in the "AlarmClock" preferences, so each method reads current state when it is
 * called.
 */
public class SlimAlarms {

    public final static String LOG_TAG = "SlimAlarms";

    /**
     * This string is used to identify the alarm id passed to SetAlarm from the
     * list of alarms.
     */
    public final static String ALARM_ID = "alarm_id";

    /**
     * Patterns handed to DateFormat.format by the format helpers below. A 24-hour pattern is
     * picked when the system setting is 24-hour, and the DM variants add a weekday prefix.
     */
    public final static String M24 = "kk:mm";
    private final static String M12 = "h:mm aa";
    private final static String DM12 = "E h:mm aa";
    private final static String DM24 = "E k:mm";

    /**
     * Action of the wake-up intent built by getAlarmAlertIntent and cancelled by disableAlert.
     * Both use request code 0 with this action, so they address the same PendingIntent.
     */
    public static final String ALARM_ALERT_ACTION = "com.cyvofen.slimcoach.ALARM_ALERT";

    public static final String ALARM_DONE_ACTION = "com.cyvofen.slimcoach.ALARM_DONE";

    public static final String ALARM_DISMISS_ACTION = "com.cyvofen.slimcoach.ALARM_DISMISS";

    public static final String ALARM_SNOOZE_ACTION = "com.cyvofen.slimcoach.ALARM_SNOOZE";

    public static final String NOTIFICATION_DELETE_ACTION = "com.cyvofen.slimcoach.NOTIFICATION_DELETE";

    public static final String ALARM_KILLED = "alarm_killed";

    public static final String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";

    // Extra holding the marshalled alarm parcel.
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";

    // This string is used to identify the alarm type passed to SetAlarm from the
    // list of alarms.
    public final static String ALARM_TYPE = "alarm_type";

    public static final String KEY_ALARM_SNOOZE = "snooze_duration";

    public static final String KEY_ALARM_IN_SILENT_MODE = "alarm_in_silent_mode";

    /**
     * Keys in the "AlarmClock" preferences that hold the snoozed alarm id and its absolute snooze
     * time in milliseconds. A missing id reads back as -1, which every method here treats as no
     * snooze.
     */
    static final String PREF_SNOOZE_ID = "snooze_id";
    static final String PREF_SNOOZE_TIME = "snooze_time";

    /**
     * Mask with only the bit at the STREAM_ALARM index set, for testing against a per-stream
     * bitmask.
     */
    public static final int ALARM_STREAM_TYPE_BIT =
            1 << AudioManager.STREAM_ALARM;

    public static final String KEY_VOLUME_BEHAVIOR = "volume_button_setting";

    public static final String CANCEL_SNOOZE = "cancel_snooze";

    public static final String SLIM_ALARM = "slim_alarm";

    /**
     * Written to the alert column in place of a sound when the alarm is marked silent, as done in
     * createContentValues.
     */
    public static final String ALARM_ALERT_SILENT = "silent";

    /**
     * 手动新建默认闹钟
     */
    public static boolean insertAlarms(Context context, int uid) {
        // Any exception from inserting the defaults is logged and swallowed, so the caller only
        // learns the outcome from this flag.
        boolean result = false;
        try {
            AlarmConf.insertUserDefAlarms(context, AlarmProvider.getWritableDb(), uid);
            result = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "insert alarms failed, uid= " + uid);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 添加一个新的闹钟
     *
     * @param context
     * @param slimAlarm
     */
    public static long addAlarm(Context context, SlimAlarm slimAlarm) {
        // calculate the time, and set the alarm for it
        ContentValues values = createContentValues(slimAlarm);
        // Inserts without checking for an existing row of the same uid and type; the saveAlarm
        // overloads do that check first.
        ContentResolver resolver = context.getContentResolver();

        Uri uri = resolver.insert(SlimAlarm.CONTENT_URI, values);
        // The new row id is parsed from the returned URI and written back into slimAlarm, so the
        // caller's object carries its id after the call.
        slimAlarm.id = (int) ContentUris.parseId(uri);

        // The returned value is the next occurrence from hour, minutes and days, and it is
        // returned even when the alarm is disabled.
        long timeInMillis = calculateAlarm(slimAlarm);
        if (slimAlarm.enabled) {
            // An enabled alarm that fires before the saved snooze time clears that snooze, so the
            // scan in setNextAlert can choose this alarm instead.
            clearSnoozeIfNeeded(context, timeInMillis);
        }
        setNextAlert(context, slimAlarm.uid);

        return timeInMillis;
    }

    /**
     * 更新一个闹钟
     *
     * @param c
     * @param slimAlarm
     */
    public static long updateAlarm(Context c, SlimAlarm slimAlarm) {
        // Delegates to setAlarm with label and message saved as well.
        return setAlarm(c, slimAlarm);
    }
    public static long updateAlarm(Context c, SlimAlarm slimAlarm, boolean saveMessage) {
        return setAlarm(c, slimAlarm, saveMessage);
    }

    /**
     * 删除一个闹钟
     *
     * @param context
     * @param alarmId
     */
    public static void deleteAlarm(Context context, int alarmId) {
        // -1 means no alarm, and in that case no snooze, row or schedule is touched.
        if(alarmId == -1) return;

        ContentResolver resolver = context.getContentResolver();
        // Using the same id for creating the snooze as the alarm itself
        disableSnoozeAlert(context, alarmId);

        Uri uri = withAppendedId(alarmId);
        resolver.delete(uri, "", null);

        // Reschedules for the current user from PrefConf, not for the owner of the deleted row.
        setNextAlert(context, PrefConf.getUid());
    }


    /**
     * 读取闹钟列表
     *
     * @param context
     * @return
     */
    public static List<SlimAlarm> getAllAlarms(Context context) {
        // The result is never null: a failed query or an empty table gives an empty list. Rows
        // come back ordered by hour, then minutes.
        List<SlimAlarm> slimAlarms = new ArrayList<SlimAlarm>();
        Cursor cur = null;
        try {
            cur = getAlarmsCursor(context.getContentResolver());
            if((cur != null) && (cur.moveToFirst())) {
                do {
                    SlimAlarm a = new SlimAlarm(cur);
                    slimAlarms.add(a);
                } while (cur.moveToNext());
            } else {
                Log.e(LOG_TAG, "getAllAlarms : mCursor is null!!");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getAllAlarms Exception : " + e);
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return slimAlarms;
    }

    /**
     * 获取用户所有类型闹钟
     * @param context
     * @param uid
     * @return
     */
    public static List<SlimAlarm> getUserAlarms(Context context, int uid) {
        // Type -1 drops the type filter in getUniqueAlarmWhere. This goes through getAlarms, so
        // unlike getAllAlarms it returns null when nothing matches.
        return getAlarms(context, uid, -1);
    }

    public static SlimAlarm getUserAlarm(Context context, int uid, int type) {
        return getAlarm(context, uid, type);
    }

    /**
     * Returns null when the query throws. A non-null cursor belongs to the caller, who has to
     * close it.
     */
    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        try {
            return contentResolver.query(
                    SlimAlarm.CONTENT_URI, SlimAlarm.Columns.ALARM_QUERY_COLUMNS,
                    null, null, "hour, minutes ASC");
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Cursor getAlarmsCursor(ContentResolver contentResolver, int uid) {
        Cursor cursor = null;
        try {
            // The uid is concatenated into the selection as an integer, and the order matches the
            // unfiltered variant.
            String where = "uid = " + uid;
            cursor = contentResolver.query(SlimAlarm.CONTENT_URI,
                    SlimAlarm.Columns.ALARM_QUERY_COLUMNS, where, null,
                    "hour, minutes ASC");
        } catch (Exception e) {
            Log.e(LOG_TAG, "getAlarmsCursor uid= " + uid + ", Exception: " + e);
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Unsorted query used by the scheduler scans; the caller closes the cursor.
     */
    private static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver, String where) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    SlimAlarm.CONTENT_URI, SlimAlarm.Columns.ALARM_QUERY_COLUMNS,
                    where, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    private static String getFilterWhere(int uid) {
        // Selects enabled rows, narrowed to one user only when uid is 1 or more. For example, uid
        // 7 gives enabled=1 AND uid=7, while uid -1 gives enabled=1.
        StringBuffer whSb = new StringBuffer("enabled=1");
        if(uid >= 1) {
            whSb.append(" AND uid=" + uid);
        }
        return whSb.toString();
    }

    private static ContentValues createContentValues(SlimAlarm slimAlarm) {
        return createContentValues(slimAlarm, true);
    }

    /**
     * Builds a full row from slimAlarm. Repeating alarms store alarmtime 0, which
     * calculateNextAlert and disableExpiredAlarms read as "repeating". One-shot alarms store their
     * next trigger, and that value is also copied into slimAlarm.time.
     */
    private static ContentValues createContentValues(SlimAlarm slimAlarm, boolean saveMessage) {
        ContentValues values = new ContentValues(8);
        long timeInMillis = 0;
        // Set the alarm_time value if this alarm does not repeat. This will be
        // used later to disable expire alarms.
        if (!slimAlarm.daysOfWeek.isRepeatSet()) {
            timeInMillis = calculateAlarm(slimAlarm);
            slimAlarm.time = timeInMillis;
        }
        SlimLog.w(LOG_TAG, "calculate alert time = " + new Date(timeInMillis).toLocaleString()
                + ", slimAlarm id " + slimAlarm.id);

        values.put("enabled", slimAlarm.enabled ? 1 : 0);
        values.put("hour", slimAlarm.hour);
        values.put("minutes", slimAlarm.minutes);
        values.put("alarmtime", timeInMillis);
        values.put("daysofweek", slimAlarm.daysOfWeek.getCoded());
        values.put("vibrate", slimAlarm.vibrate);
        values.put("uid", slimAlarm.uid);
        values.put("type", slimAlarm.type);
        values.put("status", slimAlarm.status);

        // With saveMessage false, label and message are left out of the values, so an update keeps
        // whatever is stored in those columns.
        if(saveMessage) {
            values.put("label", slimAlarm.label);
            values.put("message", slimAlarm.message);
        }

        // The alert column receives the silent marker for silent alarms, the alert string when one
        // is set, and the literal default otherwise.
        String alert = slimAlarm.alert;
        String alertStr = null;
        if (slimAlarm.silent) {
            alertStr = ALARM_ALERT_SILENT;
        } else {
            if (!TextUtils.isEmpty(alert)) {
                alertStr = alert;
            } else {
                alertStr = "default";
                Log.i(LOG_TAG, "alert uri is null, use default ");
            }
        }
        values.put("alert", alertStr);

        return values;
    }

    /**
     * Get a update Alarm content values from a slimAlarm, for Provider.
     *
     * @param toUpdateAlarm
     * @return content values of <code>alarm</code>
     */
    public static ContentValues getContentValues(SlimAlarm toUpdateAlarm) {
        // Unlike createContentValues, label, message and alert are written only when non-empty,
        // and the silent flag is not mapped to the silent marker. An update with these values
        // therefore leaves those columns as stored when the fields are empty.
        ContentValues ret = new ContentValues(8);
        long time = 0;
        // Set the alarm_time value if this alarm does not repeat. This will be
        // used later to disable expire alarms.
        if (!toUpdateAlarm.daysOfWeek.isRepeatSet()) {
            time = calculateAlarm(toUpdateAlarm);
            toUpdateAlarm.time = time;
        }
        ret.put("alarmtime", time);
        ret.put("enabled", toUpdateAlarm.enabled ? 1 : 0);
        ret.put("hour", toUpdateAlarm.hour);
        ret.put("minutes", toUpdateAlarm.minutes);
        ret.put("daysofweek", toUpdateAlarm.daysOfWeek.getCoded());
        ret.put("vibrate", toUpdateAlarm.vibrate);
        ret.put("uid", toUpdateAlarm.uid);
        ret.put("type", toUpdateAlarm.type);
        ret.put("status", toUpdateAlarm.status);
        if (!TextUtils.isEmpty(toUpdateAlarm.label)) {
            ret.put("label", toUpdateAlarm.label);
        }
        if (!TextUtils.isEmpty(toUpdateAlarm.message)) {
            ret.put("message", toUpdateAlarm.message);
        }
        if (!TextUtils.isEmpty(toUpdateAlarm.alert)) {
            ret.put("alert", toUpdateAlarm.alert);
        }
        return ret;
    }

    private static void clearSnoozeIfNeeded(Context context, long alarmTime) {
        // If this alarm fires before the next snooze, clear the snooze to enable this
        // alarm.
        SharedPreferences prefs = context.getSharedPreferences(
                "AlarmClock", 0);
        // With no saved snooze the time reads as 0, and no alarm time is below it, so nothing is
        // cleared.
        long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, 0);
        if (alarmTime < snoozeTime ) {
            clearSnoozePreference(context, prefs);
        }
    }

    /**
     * Display time according to 24 hour or 12 hour format
     *
     * @param context
     * @param hour
     * @param minute
     * @param daysOfWeek
     * @return String
     */
    public static String formatTime(Context context,
                                    int hour, int minute,
                                    SlimAlarm.DaysOfWeek daysOfWeek) {
        // Formats the next occurrence, not a fixed date, so the calendar may fall on tomorrow or
        // on a later weekday.
        Calendar c = calculateAlarm(hour, minute, daysOfWeek);
        return formatTime(context, c);
    }

    /**
     * Format given calendar according to 24 hour or 12 hour format
     *
     * @param context,:	Application's environment.
     * @param calendar: The time to be formated.
     * @return String: Formatted time according to 24 hour or 12 hour format
     */
    public static String formatTime(Context context, Calendar calendar) {
        String format = get24HourMode(context) ? M24 : M12;
        // A null calendar yields an empty string instead of an exception.
        return (calendar == null) ? "" : (String)DateFormat.format(format, calendar);
    }

    public static String formatDayAndTime(Context context, Calendar calendar) {
        // Same as formatTime, but the pattern adds the abbreviated weekday before the time.
        String format = get24HourMode(context) ? DM24 : DM12;
        return (calendar == null) ? "" : (String)DateFormat.format(format, calendar);
    }

    // Save time of the next alarm, as a formatted string, into the system
    // settings so those who care can make use of it.
    static void saveNextAlarmToSystemSettings(Context context,
                                              String timeString) {
        Settings.System.putString(context.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED,
                timeString);
    }

    /**
     * Tell the StatusBar whether the slimAlarm is enabled or disabled
     */
    private static void setStatusBarIcon(Context context, boolean enabled) {
        // Sends the ALARM_CHANGED action with an alarmSet boolean extra set to enabled.
        Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", enabled);
        context.sendBroadcast(alarmChanged);
    }

    /**
     * Returns whether the time format is 24 hour.
     *
     * @param context:	The app environment
     * @return Whether the time format is in 24 hour.
     */
    public static boolean get24HourMode(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Returns whether the the sound of system is enable?
     */
    public static boolean getSoundEnable(Context context)
    {
        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audio.getRingerMode();
        // Only RINGER_MODE_NORMAL counts as enabled. Silent and vibrate modes return false and are
        // logged with their mode value.
        boolean ret = ringerMode == AudioManager.RINGER_MODE_NORMAL;
        if (!ret)
        {
            Log.w(LOG_TAG, "The system ringer mode = " + ringerMode);
        }
        return ret;
    }

    public static AlarmManager getAlarmService(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static SlimAlarm getAlarm(Context c, int uid, int type) {
        // When both filters are dropped (uid 0 or less, type below 0), the where is null and the
        // first row of the whole table is returned.
        String where = getUniqueAlarmWhere(uid, type);
        return getAlarm(c, where);
    }

    public static SlimAlarm getAlarm(Context c, String where) {

        SlimAlarm slimAlarm = null;
        ContentResolver contentResolver = c.getContentResolver();
        Cursor cursor = contentResolver.query(SlimAlarm.CONTENT_URI,
                SlimAlarm.Columns.ALARM_QUERY_COLUMNS, where, null, null);
        // A null cursor or an empty result gives null. Read errors are printed, and the cursor is
        // still closed in finally.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    // Duplicates are only logged; the row used is the first one in provider order.
                    if(count > 1) {
                        Log.w(LOG_TAG, "Exceed 1 alarm: " + count
                                        + ", where: " + where);
                    }
                    slimAlarm = new SlimAlarm(cursor);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return slimAlarm;
    }

    public static SlimAlarm getAlarm(Context c, int _id) {
        SlimAlarm slimAlarm = null;
        ContentResolver contentResolver = c.getContentResolver();
        // Addresses the row through the id URI, so no selection is needed. A missing id returns
        // null.
        Uri uri = withAppendedId(_id);
        Cursor cursor = contentResolver.query(uri,
                SlimAlarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    slimAlarm = new SlimAlarm(cursor);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

        }

        return slimAlarm;
    }

    /**
     * Combines the uid and type filters, using uid only when above 0 and type only when 0 or more.
     * For example, (5, 2) gives uid = 5 AND type = 2, (0, 2) gives type = 2, and (0, -1) gives
     * null, which matches every row.
     */
    public static String getUniqueAlarmWhere(int uid, int type) {
        StringBuffer whSb = new StringBuffer();
        if(uid > 0) {
            whSb.append("uid = " + uid);
        }
        if(type >= 0) {
            String whType = "type = " + type;
            if(TextUtils.isEmpty(whSb.toString())) {
                whSb.append(whType);
            } else {
                whSb.append(" AND " + whType);
            }
        }
        String where = whSb.toString();
        if(TextUtils.isEmpty(where)) {
            where = null;
        }
        return where;
    }

    public static List<SlimAlarm> getAlarms(Context c, int uid) {
        // Unlike getUniqueAlarmWhere, this filters on uid even when uid is 0 or negative.
        String where = "uid=" + uid;
        return getAlarms(c, where);
    }

    public static List<SlimAlarm> getAlarms(Context c, int uid, int type) {
        String where = getUniqueAlarmWhere(uid, type);
        return getAlarms(c, where);
    }

    public static List<SlimAlarm> getStatusAlarms(Context c, int uid, int status) {
        // Filters on both uid and status as integers; there is no type filter.
        String where = "uid=" + uid
                + " AND status=" + status;
        return getAlarms(c, where);
    }

    /**
     * Returns null, not an empty list, when there is no cursor, no row, or an exception before the
     * first row is read. If a later row throws, the rows read so far are returned.
     */
    public static List<SlimAlarm> getAlarms(Context c, String where) {
        ContentResolver contentResolver = c.getContentResolver();

        List<SlimAlarm> list = null;
        Cursor cursor = contentResolver.query(SlimAlarm.CONTENT_URI,
                SlimAlarm.Columns.ALARM_QUERY_COLUMNS, where, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    list = new ArrayList<SlimAlarm>();
                    do {
                        SlimAlarm alarm = new SlimAlarm(cursor);
                        list.add(alarm);
                    } while(cursor.moveToNext());
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        if(list == null || list.isEmpty()) {
            Log.w(LOG_TAG, "getAlarms null, where: " + where);
        }

        return list;
    }

    /**
     * There is no try block here, so an exception from the query or from reading the row reaches
     * the caller.
     */
    public static SlimAlarm getAlarm(ContentResolver contentResolver, int alarmId) {
        Uri uri = withAppendedId(alarmId);
        Cursor cursor = contentResolver.query(uri, SlimAlarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
        SlimAlarm slimAlarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                slimAlarm = new SlimAlarm(cursor);
            }
            cursor.close();
        }
        return slimAlarm;
    }

    /**
     * Upserts by uid and type. It inserts when no row matches; otherwise it copies the existing id
     * into slimAlarm and updates that row. It returns 0 for null input, the next trigger from
     * addAlarm, or setAlarm's result, which is -1 when the computed time is not after now.
     */
    public static long saveAlarm(Context c, SlimAlarm slimAlarm, boolean saveMessage) {
        long alarmTime = 0;
        if(slimAlarm == null) {
            return alarmTime;
        }

        SlimAlarm alarm = getAlarm(c, slimAlarm.uid, slimAlarm.type);
        if(alarm == null) {
            alarmTime = addAlarm(c, slimAlarm);
        } else {
            slimAlarm.id = alarm.id;
            alarmTime = setAlarm(c, slimAlarm, saveMessage);
        }
        return alarmTime;
    }

    public static long saveAlarm(Context c, SlimAlarm slimAlarm, String where, boolean saveMessage) {
        long alarmTime = 0;
        if(slimAlarm == null) {
            return alarmTime;
        }

        // Same upsert, but the match is on an arbitrary where, and only the first matching row's
        // id is reused.
        SlimAlarm alarm = getAlarm(c, where);
        if(alarm == null) {
            alarmTime = addAlarm(c, slimAlarm);
        } else {
            slimAlarm.id = alarm.id;
            alarmTime = setAlarm(c, slimAlarm, saveMessage);
        }
        return alarmTime;
    }

    public static long saveAlarm(Context c, int uid, SlimAlarm slimAlarm, boolean saveMessage) {
        long calNext = 0;
        if(slimAlarm == null) {
            return calNext;
        }
        // uid overrides slimAlarm.uid before matching, so the stored row belongs to uid whatever
        // the object held.
        slimAlarm.uid = uid;

        SlimAlarm alarm = getAlarm(c, uid, slimAlarm.type);
        if(alarm != null) {
            slimAlarm.id = alarm.id;
            // The other saveAlarm then looks the row up again by uid and type and updates it
            // through setAlarm.
            calNext = saveAlarm(c, slimAlarm, saveMessage);
        } else {
            calNext = addAlarm(c, slimAlarm);
            Log.w(LOG_TAG, "add new alarm: " + slimAlarm + ", uid= " + uid);
        }

        return calNext;
    }

    /**
     * update a Alarm in Provider
     *
     * @param context
     * @param alarm
     */
    public static long setAlarm(Context context, SlimAlarm alarm) {
        return setAlarm(context, alarm, true);
    }

    /**
     * Returns 0 for null input. Otherwise the result comes from setAlarmAlert: the next trigger
     * time, or -1 when that time is not after now.
     */
    public static long setAlarm(Context context, SlimAlarm alarm, boolean saveMessage) {
        if(alarm == null) {
            return 0;
        }

        // With a positive id the row is updated directly through its id URI.
        if(alarm.id > 0) {
            ContentValues values = createContentValues(alarm, saveMessage);
            ContentResolver resolver = context.getContentResolver();
            resolver.update(withAppendedId(alarm.id), values, null, null);
        } else {
            // Without a positive id, the update goes through the uid and type where. The URI still
            // appends alarm.id, and the where narrows it.
            setAlarm(context, alarm, alarm.uid, alarm.type);
        }

        return setAlarmAlert(context, alarm);
    }

    public static long setAlarm(Context context, SlimAlarm alarm, int uid, int type) {
        if(alarm == null) {
            return 0;
        }

        String where = getUniqueAlarmWhere(uid, type);
        return setAlarm(context, alarm, where, null);
    }

    /**
     * Uses createContentValues with saveMessage true, so label and message are always written on
     * this path.
     */
    public static long setAlarm(Context context, SlimAlarm alarm, String where, String[] selectionArgs) {
        if(alarm == null) {
            return 0;
        }

        ContentValues values = createContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(withAppendedId(alarm.id), values, where, selectionArgs);

        return setAlarmAlert(context, alarm);
    }

    public static long setAlarmAlert(Context context, SlimAlarm alarm) {
        // Returns -1 and skips rescheduling when the computed time is not after now; otherwise it
        // returns that time.
        long timeInMillis = calculateAlarm(alarm);
        if (timeInMillis <= System.currentTimeMillis()) {
            Log.w(LOG_TAG, "Invalid time = " + timeInMillis
                    + ", " + new Date(timeInMillis).toLocaleString());
            timeInMillis = -1;
        } else {
            // For an enabled alarm, a snooze on this same alarm is dropped, and a snooze due later
            // than the new time is also cleared. This happens before setNextAlert reads the
            // preferences.
            if (alarm.enabled) {
                disableSnoozeAlert(context, alarm.id);
                clearSnoozeIfNeeded(context, timeInMillis);
            }
            setNextAlert(context, alarm.uid);
        }
        return timeInMillis;
    }

    /**
     * 更新单个闹钟的震动信息
     *
     * @param c
     * @param alarmId
     * @param isVibrate
     */
    public static int updateAlarmVibrate(Context c, int alarmId, boolean isVibrate) {
        ContentValues values = new ContentValues(1);
        // Only the vibrate column changes. The schedule is not rebuilt, because the id-based
        // updateAlarm does not reschedule.
        values.put("vibrate", isVibrate);
        return updateAlarm(c, alarmId, values);
    }

    /**
     * 更新单个闹钟的声音信息
     *
     * @param c
     * @param alarmId
     * @param alertUri
     */
    public static int updateAlarmAlert(Context c, int alarmId, String alertUri) {

        ContentValues values = new ContentValues(1);
        values.put("alert", alertUri);
        return updateAlarm(c, alarmId, values);
    }

    /**
     * Returns the number of rows changed. The result is 0 for a non-positive id or a failed
     * update, and both cases are logged.
     */
    public static int updateAlarm(Context c, int alarmId, ContentValues values) {
        int count = 0;
        if(alarmId > 0) {
            try {
                ContentResolver cr = c.getContentResolver();
                count = cr.update(withAppendedId(alarmId), values, null, null);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(LOG_TAG, "invalid alarm id = " + alarmId);
        }
        if(count <= 0) {
            Log.e(LOG_TAG, "updateAlarm failed alarmId= " + alarmId
                            + ", count= " + count + ", values: " + values);
        }
        return count;
    }

    public static long updateAlarm(Context c, ContentValues values,
                                         int alarmType) {
        // Matches the given type for the current user from PrefConf. The int count from the String
        // variant widens to long.
        StringBuffer whereSb = new StringBuffer();
        whereSb.append("type = " + alarmType);
        whereSb.append(" AND uid=" + PrefConf.getUid());
        return updateAlarm(c, values, whereSb.toString());
    }

    public static int updateAlarm(Context c, ContentValues values,
                                         int alarmType, int uid) {
        StringBuffer whereSb = new StringBuffer();
        // Type is filtered only when positive, and uid only when 0 or more. For example, (3, 7)
        // gives type = 3 AND uid = 7, (0, 7) gives uid = 7, and (0, -1) gives an empty where.
        if(alarmType > 0) {
            whereSb.append("type = " + alarmType);
        }
        if(uid >= 0) {
            whereSb.append((whereSb.length() > 0 ? " AND " : "") + "uid = " + uid);
        }
        return updateAlarm(c, values, whereSb.toString());
    }

    /**
     * Upserts raw values. It inserts when where matches no row, otherwise it updates the first
     * match through its id URI plus where. It returns the row id, or 0 or less when the insert
     * fails.
     */
    public static int saveAlarm(Context c, ContentValues values, String where) {
        ContentResolver resolver = c.getContentResolver();

        int alarmId = 0;
        SlimAlarm alarm = getAlarm(c, where);
        if(alarm == null) {
            Uri uri = resolver.insert(SlimAlarm.CONTENT_URI, values);
            alarmId = (int) ContentUris.parseId(uri);
            if(alarmId <= 0) {
                Log.e(LOG_TAG, "insert Alarm failed where: " + where
                        + ", values: " + values);
            }
        } else {
            alarmId = alarm.id;
            int count = resolver.update(withAppendedId(alarmId), values, where, null);
            if(count <= 0) {
                Log.e(LOG_TAG, "update Alarm failed where: " + where
                        + ", values: " + values);
            }
        }

        // The row is read back, so setAlarmAlert schedules from the stored columns rather than
        // from the partial values passed in.
        if(alarmId > 0) {
            alarm = getAlarm(c, alarmId);
            setAlarmAlert(c, alarm);
        }
        SlimLog.i(LOG_TAG, "saveAlarm id= " + alarmId);
        return alarmId;
    }

    public static int updateAlarm(Context c, ContentValues values, String where) {
        return updateAlarm(c, values, where, null);
    }

    public static int updateAlarm(Context c, ContentValues values, String where, String[] selectionArgs) {
        int count = 0;
        // Updates only when where matches a row. The update targets the first match's id URI and
        // passes where and selectionArgs along.
        SlimAlarm alarm = findAlarm(c, where, selectionArgs);
        if(alarm != null) {
            try {
                ContentResolver resolver = c.getContentResolver();
                count = resolver.update(withAppendedId(alarm.id), values, where, selectionArgs);
                // The row is read again after the update, so the reschedule sees the new hour,
                // minutes and enabled flag.
                SlimAlarm newAlarm = getAlarm(c, alarm.id);
                setAlarmAlert(c, newAlarm);
            } catch(Exception e) {
                e.printStackTrace();
            }
            // An exception leaves count at 0 here, so failures are logged like an update that
            // matched nothing.
            if(count <= 0) {
                Log.e(LOG_TAG, "updateAlarm failed where: " + where
                        + ", values: " + values);
            }
        }
        return count;
    }

    /**
     * Disable the alarms of all other users
     *
     * @param context
     */
    public static void disableOtherUserAlarms(Context context, int uid) {
        // Selects every row whose uid differs from uid. Each one is disabled separately, which
        // also drops its snooze, and then one reschedule runs for uid.
        String where = "uid NOT IN (" + uid + ")";
        List<SlimAlarm> alarmsList = getAlarms(context, where);
        if (alarmsList != null) {
            for (SlimAlarm alarm : alarmsList) {
                enableAlarmInternal(context, alarm.id, false);
            }
        }
        setNextAlert(context, uid);
    }

    /**
     * Disable all alarms of a user
     *
     * @param context
     */
    public static void disableUserAlarms(Context context, int uid) {
        // Rows are disabled one at a time through enableAlarmInternal, so any snooze on these
        // alarms is cleared.
        String where = "uid=" + uid;
        List<SlimAlarm> alarmsList = getAlarms(context, where);
        if (alarmsList != null) {
            for (SlimAlarm alarm : alarmsList) {
                enableAlarmInternal(context, alarm.id, false);
            }
        }
        setNextAlert(context, uid);
    }

    /**
     * Disable all alarms
     *
     * @param context
     */
    public static void disableAllAlarms(Context context) {
        // The String cast picks the where overload, and a null where selects every row.
        // setNextAlert with -1 then scans the enabled rows of all users.
        List<SlimAlarm> alarmsList = getAlarms(context, (String)null);
        if (alarmsList != null) {
            for (SlimAlarm alarm : alarmsList) {
                enableAlarmInternal(context, alarm.id, false);
            }
        }
        setNextAlert(context, -1);
    }

    /**
     * Enable or disable all alarms of a user
     *
     * @param context
     */
    public static void enableUserAlarms(Context context, int uid, boolean enabled) {
        // The same enableAlarmInternal is used both ways. Enabling refreshes alarmtime, and
        // disabling clears the matching snooze.
        List<SlimAlarm> alarmsList = getAlarms(context, uid);
        if (alarmsList != null) {
            for (SlimAlarm alarm : alarmsList) {
                enableAlarmInternal(context, alarm.id, enabled);
            }
        }
        setNextAlert(context, uid);
    }

    /**
     * Enable or disable all alarms; the type is not used
     *
     * @param context
     */
    public static void updateAlarmByType(Context context, int type, boolean enabled) {
        // A single update over the whole table with no selection. Alarmtime and any snooze are
        // left as stored, and rescheduling uses the current user from PrefConf.
        ContentValues values = new ContentValues();
        values.put("enabled", enabled ? 1 : 0);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(SlimAlarm.CONTENT_URI, values, null, null);
        setNextAlert(context, PrefConf.getUid());
    }

    /**
     * Enables or disables an alarm slimAlarm
     *
     * @param context
     * @param id
     * @param enabled
     */
    public static void enableAlarm(
            final Context context, final int id, boolean enabled) {
        // Reschedules for the current user from PrefConf, not necessarily for the owner of this
        // alarm.
        enableAlarmInternal(context, id, enabled);
        setNextAlert(context, PrefConf.getUid());
    }

    public static void enableUserAlarm(
            final Context context, final int uid, int type, boolean enabled) {
        // Does nothing when no row matches uid and type.
        SlimAlarm alarm = getAlarm(context, uid, type);
        if(alarm != null) {
            enableAlarm(context, alarm.id, enabled);
        }
    }

    private static void enableAlarmInternal(final Context context,
                                            final int id, boolean enabled) {
        // A missing row gives null, which the next overload ignores.
        SlimAlarm al = getAlarm(context.getContentResolver(), id);
        enableAlarmInternal(context, al, enabled);
    }

    private static void enableAlarmInternal(final Context context,
                                            final SlimAlarm slimAlarm, boolean enabled) {
        if (slimAlarm == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        // Only the columns put here change: enabled, plus alarmtime when enabling.
        values.put("enabled", enabled ? 1 : 0);

        // Enabling refreshes alarmtime: 0 for repeating alarms, and the next trigger for one-shot
        // ones. A one-shot alarm that had expired therefore becomes schedulable again.
        if (enabled) {
            long time = 0;
            // Only non-repeating alarms keep a calculated trigger time
            if (!slimAlarm.daysOfWeek.isRepeatSet()) {
                time = calculateAlarm(slimAlarm);
            }
            values.put("alarmtime", time);
        } else {
            // Clear the snooze if the slimAlarm is disabled.
            disableSnoozeAlert(context, slimAlarm.id);
        }

        // Update failures are only printed, and the caller is not told.
        try {
            resolver.update(withAppendedId(slimAlarm.id), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getAlarm with a where, but it passes selectionArgs and lets read errors propagate. The
     * cursor is still closed in finally.
     */
    private static SlimAlarm findAlarm(Context c, String where, String[] selectionArgs) {
        SlimAlarm slimAlarm = null;
        Cursor cursor = c.getContentResolver().query(SlimAlarm.CONTENT_URI,
                SlimAlarm.Columns.ALARM_QUERY_COLUMNS, where, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    slimAlarm = new SlimAlarm(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return slimAlarm;
    }

    private static Uri withAppendedId(int id) {
        return ContentUris.withAppendedId(SlimAlarm.CONTENT_URI, id);
    }

    /**
     * Returns the enabled alarm with the smallest trigger time, or null if there is none.
     * Repeating rows, stored with time 0, get their next occurrence computed in memory only.
     * One-shot rows keep their stored time. For example, a repeating row computed to now+2h and a
     * one-shot row at now+30m give the one-shot row.
     */
    public static SlimAlarm calculateNextAlert(final Context context, int uid) {
        SlimAlarm alarm = null;
        // Starts at Long.MAX_VALUE so the first usable row always replaces it.
        long timeInMillis = Long.MAX_VALUE;
        long afterTimeMillis = System.currentTimeMillis();
        String where = getFilterWhere(uid);
        Cursor cursor = getFilteredAlarmsCursor(
                context.getContentResolver(), where);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SlimAlarm a = new SlimAlarm(cursor);
                    // A time of 0 means this slimAlarm repeats.
                    // If the time is non-zero, check if the time hasn't already passed.
                    if (a.time == 0) {
                        a.time = calculateAlarm(a);
                    } else if (a.time < afterTimeMillis) {
                        Log.v("hulk","Disabling expired alarm set for ");
                        // Expired slimAlarm, disable it and move along.
                        enableAlarmInternal(context, a, false);
                        // In a do-while, continue jumps to the moveToNext condition, so the scan
                        // still advances past the disabled row.
                        continue;
                    }
                    // The strict comparison keeps the first row read when two times are equal.
                    if (a.time < timeInMillis) {
                        timeInMillis = a.time;
                        alarm = a;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * Disables non-repeating alarms that have passed.
     */
    public static void disableExpiredAlarms(final Context context) {
        // Covers enabled rows of every user. Repeating rows (time 0) are skipped, and one-shot
        // rows whose stored time is before now are disabled. No reschedule follows.
        Cursor cur = null;

        try {
            String wh = getFilterWhere(-1);
            cur = getFilteredAlarmsCursor(context.getContentResolver(), wh);
            long now = System.currentTimeMillis();
            if (cur != null && cur.moveToFirst()) {
                do {
                    SlimAlarm a = new SlimAlarm(cur);
                    // A time of 0 indicates this is a repeating slimAlarm, so
                    // it is not expired.
                    if (a.time == 0) {
                        continue;
                    }

                    if (a.time < now) {
                        enableAlarmInternal(context, a, false);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // An exception stops the scan partway and is only logged; rows already disabled stay
            // disabled.
            Log.e(LOG_TAG, "Exception : " + e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * This is the single scheduling step run after changes. A pending snooze wins over the regular
     * scan for uid.
     */
    public static void setNextAlert(Context context, int uid) {
        // Enable Snooze alert if we have a SlimAlarm.
        boolean snoozeEnabled= enableSnoozeAlert(context);

        // Otherwise schedule the next enabled alarm, or cancel the alert if there is none.
        if (!snoozeEnabled) {
            SlimAlarm alarm = calculateNextAlert(context, uid);
            if (alarm != null) {
                // The chosen alarm carries its computed time, which for repeating alarms exists
                // only in memory.
                enableAlert(context, alarm, alarm.time);
            } else {
                // With no candidate, the pending alert broadcast is cancelled, so an alarm that is
                // gone or disabled cannot fire.
                disableAlert(context);
            }
        }
    }

    private static void enableAlert(Context context, SlimAlarm slimAlarm,
                                    long atTimeInMillis) {
        // A time that is not in the future is ignored, and any alert scheduled earlier is left as
        // it was.
        if (atTimeInMillis <= System.currentTimeMillis()) {
            Log.w(LOG_TAG, "Invalid time = " + atTimeInMillis
                    + ", " + new Date(atTimeInMillis).toLocaleString());
            return;
        }

        AlarmManager am = getAlarmService(context);
        Intent intent = getAlarmAlertIntent(slimAlarm);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier alert intent of this
        // action, so only one alert is pending at a time.
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alert is due.
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);


        SlimLog.i(LOG_TAG, "enableAlert alarm: " + slimAlarm.type
                + ", label= " + slimAlarm.label
                + ", atTime= " + atTimeInMillis);
        MobclickAgent.onEvent(context, "alarm_alert_action_set");
    }

    public static Intent getAlarmAlertIntent(SlimAlarm slimAlarm) {
        Intent intent = new Intent(ALARM_ALERT_ACTION);

        //Write SlimAlarm to bundle
        Parcel out = Parcel.obtain();
        // The alarm travels as the raw bytes from Parcel.marshall under ALARM_RAW_DATA. A receiver
        // must unmarshall them and read the fields in writeToParcel order.
        slimAlarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra(ALARM_RAW_DATA, out.marshall());

        return intent;
    }

    /**
     * Cancels the scheduled alarm alert
     * @param context application context
     */
    static void disableAlert(Context context) {
        // The intent is built with the same action and request code as in enableAlert.
        // AlarmManager matches on those, not on extras, so cancel removes the scheduled alert.
        AlarmManager am = getAlarmService(context);
        Intent it = new Intent(ALARM_ALERT_ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);

        MobclickAgent.onEvent(context, "alarm_alert_action_cancel");
        SlimLog.w(LOG_TAG, "disable alert !! ");
    }

    public static void saveSnoozeAlert(final Context context, final int id,
                                       final long time) {
        SharedPreferences prefs = context.getSharedPreferences(
                "AlarmClock", 0);
        // An id of -1 clears the saved snooze and its notification. Any other id stores the id and
        // the absolute time, replacing an earlier snooze.
        if (id == -1) {
            clearSnoozePreference(context, prefs);
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(PREF_SNOOZE_ID, id);
            ed.putLong(PREF_SNOOZE_TIME, time);
            // commit writes synchronously, so setNextAlert below already sees the new snooze
            // values.
            ed.commit();
        }
        setNextAlert(context, PrefConf.getUid());
    }

    static void disableSnoozeAlert(final Context context, final int id) {
        SharedPreferences prefs = context.getSharedPreferences(
                "AlarmClock", 0);
        // Clears only when the saved snooze belongs to id; a snooze on another alarm is kept.
        int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
        if (snoozeId == -1) {
            //SnoozeAlert is not set.
            return;
        }
        if (snoozeId == id) {
            clearSnoozePreference(context, prefs);
        }
    }

    private static void clearSnoozePreference(final Context context,
                                              final SharedPreferences prefs) {
        int alarmId = prefs.getInt(PREF_SNOOZE_ID, -1);
        if (alarmId != -1) {
            // Clear the notification associated with the snoozed slimAlarm.
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The snooze notification is cancelled using the alarm id as its notification id.
            nm.cancel(alarmId);
        }
        SharedPreferences.Editor ed = prefs.edit();
        ed.remove(PREF_SNOOZE_ID);
        ed.remove(PREF_SNOOZE_TIME);
        ed.commit();
    }

    private static boolean enableSnoozeAlert(final Context context) {

        // Snooze scheduling depends on the alarm_enable_snooze flag. When the flag is off, a saved
        // snooze is ignored but stays in the preferences.
        boolean alert = PrefConf.getBoolean("alarm_enable_snooze", false);
        if(!alert) {
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences(
                "AlarmClock", 0);
        int id = prefs.getInt(PREF_SNOOZE_ID, -1);
        if (id == -1) {
            return false;
        }
        // Time defaults to -1 if missing. enableAlert drops any time that is not in the future.
        long time = prefs.getLong(PREF_SNOOZE_TIME, -1);
        // Load the snoozed alarm and schedule it at the snooze time
        SlimAlarm slimAlarm = getAlarm(context.getContentResolver(), id);
        // true is returned whenever the snoozed row exists, whether or not enableAlert accepted
        // the time. A snooze whose row was deleted returns false, so the regular scan runs.
        if (slimAlarm != null) {
            slimAlarm.time = time;
            enableAlert(context, slimAlarm, time);
            return true;
        }
        return false;
    }

    /**
     * Incorporate setDaysOfWeek and time
     * @param slimAlarm slimAlarm.time and dayOfWeek must be initialized
     */
    private static long calculateAlarm(SlimAlarm slimAlarm) {
        // Converts the next occurrence into epoch milliseconds in the default time zone.
        return calculateAlarm(slimAlarm.hour, slimAlarm.minutes, slimAlarm.daysOfWeek).getTimeInMillis();
    }

    /**
     * @return CalendarDay of the slimAlarm triggered
     */
    public static Calendar calculateAlarm(int hour, int minutes, SlimAlarm.DaysOfWeek daysOfWeek) {
        // start with now
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // A time equal to the current minute counts as past and moves to tomorrow. For example, at
        // 08:30 both 08:30 and 07:00 move to tomorrow, while 08:31 stays today.
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);

        // if alarm is behind current time, advance one day
        if (hour < nowHour ||
                (hour == nowHour && minutes <= nowMinute)) {
            // The day is added before the fields are set, and adding DAY_OF_YEAR carries correctly
            // across month and year ends.
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        //set to trigger time
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are zeroed so the trigger falls exactly on the minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        if (daysOfWeek != null) {
            // A positive count from getNextAlarm, given the candidate day, is added as days; a
            // count of 0 or less leaves the candidate day as it is. Adding to DAY_OF_WEEK advances
            // the date just as adding days does.
            int addDays = daysOfWeek.getNextAlarm(c);
            if (addDays > 0) {
                c.add(Calendar.DAY_OF_WEEK, addDays);
            }
        }
        return c;
    }
}
