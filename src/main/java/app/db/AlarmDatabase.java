/*
 * Stores each account's alarms as rows of a SQLite table through static methods that share one
 * lazily opened writable handle. init must run before any other call, because getDatabase opens
 * the handle through the helper that init creates; close discards both, so init is needed again
 * afterwards. Rows are updated and deleted by CREATE_TIME rather than _ID, so that value acts as
 * the working key. The typed getters read through queryAlarms and then ensureAlarms, which can
 * insert a default row or delete extra rows, so these reads also write. getCurrentAccountAlarms
 * takes the account from shared preferences and turns each row into an Alarm bean with its next
 * firing time worked out.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Alarm;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import app.prefs.PrefsHelper;
import app.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储闹钟
 */
public class AlarmDatabase {
    /** 表名称 */
    public static final String TABLE_NAME = "alarm";

    /** 自增ID，主键 */
    public static final String COLUMN_ID = "_ID";
    /** 用户标识符，手机号、邮箱或qq号 */
    public static final String COLUMN_ACCOUNT = "ACCOUNT";
    /** 创建时间 */
    public static final String COLUMN_CREATE_TIME = "CREATE_TIME";
    /** 小时 */
    public static final String COLUMN_HOUR = "HOUR";
    /** 分钟 */
    public static final String COLUMN_MINUTE = "MINUTE";
    /** 重复时间 */
    public static final String COLUMN_DAYS_OF_WEEK = "DAY_SOTWEEK";
    /** 是否启动 */
    public static final String COLUMN_ENABLED = "ENABLED";
    /** 是否震动 */
    public static final String COLUMN_VIBRATE = "VIBRATE";
    /** 闹钟声音 */
    public static final String COLUMN_BELLS = "BELLS";
    /** 标题 */
    public static final String COLUMN_TITLE = "TITLE";
    /** 闹钟信息 */
    public static final String COLUMN_MESSAGES = "MESSAGES";
    /** 是否系统闹钟 */
    public static final String COLUMN_SYSTEM = "SYSTEM";
    /** 类型 */
    public static final String COLUMN_TYPE = "TYPE";
    /** 反复唤醒时间 */
    public static final String COLUMN_INSIST_DAY = "INSIST_DAY";

    /** 睡眠 */
    private static final int TYPE_NIGHT = 6;

    /** 单例 */
    private static Helper sInstance = null;

    /**
     * Cached writable handle shared by every static method; it stays null until the first
     * getDatabase call and is reset to null by close.
     */
    private static SQLiteDatabase sDatabase = null;

    /**
     * 根据类型获取闹钟设置小时
     */
    private static final Map<Integer, Integer> HOUR_BY_TYPE = new HashMap<Integer, Integer>();

    static {
        // Default hour for each alarm type, read by createDefaultAlarm and createAlarm. Only types
        // 6, 2, 3, 4, 8 and 10 have an entry; for example, type 3 gets hour 11.
        HOUR_BY_TYPE.put(6, 20);
        HOUR_BY_TYPE.put(2, 8);
        HOUR_BY_TYPE.put(3, 11);
        HOUR_BY_TYPE.put(4, 18);
        HOUR_BY_TYPE.put(8, 10);
        HOUR_BY_TYPE.put(10, 8);
    }

    /** 所有列名 */
    public static String[] COLUMNS = new String[] { COLUMN_ID, COLUMN_ACCOUNT, COLUMN_CREATE_TIME, COLUMN_HOUR,
            COLUMN_MINUTE, COLUMN_DAYS_OF_WEEK, COLUMN_ENABLED, COLUMN_VIBRATE, COLUMN_BELLS, COLUMN_TITLE,
            COLUMN_MESSAGES, COLUMN_TYPE, COLUMN_SYSTEM, COLUMN_INSIST_DAY };

    /**
     * Opens the database file "alarmDb" and passes schema creation and upgrades to the static
     * onCreate and onUpgrade below.
     */
    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 2; raising this number runs onUpgrade, which drops the table and deletes
            // every stored alarm.
            super(context, "alarmDb", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AlarmDatabase.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AlarmDatabase.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Only the first context is kept; later calls do nothing until close clears the helper.
     * Calling getDatabase before this leaves sInstance null and throws a NullPointerException.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new Helper(context);
        }
    }

    /**
     * 获取数据库操作类
     *
     * @return
     */
    public static SQLiteDatabase getDatabase() {
        // Opened on first use and then reused, so every query in this class goes through the same
        // connection.
        if (sDatabase == null) {
            sDatabase = sInstance.getWritableDatabase();
        }
        return sDatabase;
    }

    /**
     * Clears the helper as well as the handle, so init has to run again before the next query.
     */
    public static void close() {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
        sInstance = null;
    }

    /**
     * 插入一条新的闹钟
     *
     * @param alarm
     * @return
     */
    public static long insert2(final UserAlarm alarm) {
        // Copies every bean field except _ID into its column; _ID is filled in by autoincrement.
        // The return value is the new row id, or -1 when SQLiteDatabase.insert fails, for example
        // when a NOT NULL column receives null.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCOUNT, alarm.getAccount());
        values.put(COLUMN_CREATE_TIME, alarm.getCreateTime());
        values.put(COLUMN_HOUR, alarm.getHour());
        values.put(COLUMN_MINUTE, alarm.getMinute());
        values.put(COLUMN_DAYS_OF_WEEK, alarm.getDaysofweek());
        values.put(COLUMN_ENABLED, alarm.getEnabled());
        values.put(COLUMN_VIBRATE, alarm.getVibrate());
        values.put(COLUMN_BELLS, alarm.getBells());
        values.put(COLUMN_TITLE, alarm.getTitle());
        values.put(COLUMN_MESSAGES, alarm.getMessage());
        values.put(COLUMN_TYPE, alarm.getType());
        values.put(COLUMN_SYSTEM, alarm.getSystem());
        values.put(COLUMN_INSIST_DAY, alarm.getInsistDays());

        return getDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * 更新闹钟
     *
     * @param alarm
     * @return 影响到的行数
     */
    public static int update2(UserAlarm alarm) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCOUNT, alarm.getAccount());
        values.put(COLUMN_CREATE_TIME, alarm.getCreateTime());
        values.put(COLUMN_HOUR, alarm.getHour());
        values.put(COLUMN_MINUTE, alarm.getMinute());
        values.put(COLUMN_DAYS_OF_WEEK, alarm.getDaysofweek());
        values.put(COLUMN_ENABLED, alarm.getEnabled());
        values.put(COLUMN_VIBRATE, alarm.getVibrate());
        values.put(COLUMN_BELLS, alarm.getBells());
        values.put(COLUMN_TITLE, alarm.getTitle());
        values.put(COLUMN_MESSAGES, alarm.getMessage());
        values.put(COLUMN_TYPE, alarm.getType());
        values.put(COLUMN_SYSTEM, alarm.getSystem());
        values.put(COLUMN_INSIST_DAY, alarm.getInsistDays());

        // The row is found by CREATE_TIME, so every row with that create time is overwritten,
        // including its ACCOUNT column. The return value is the number of rows changed; it is 0
        // when no row has that create time.
        return getDatabase().update(TABLE_NAME, values, COLUMN_CREATE_TIME + "=?", new String[]{String.valueOf
                (alarm.getCreateTime())});
    }

    /**
     * 根据系统标识和用户标识删除
     *
     * @param account
     * @return
     */
    public static int deleteBySystem(String account, int system) {
        // Removes only the account's rows whose SYSTEM column equals the given value, and returns
        // how many were deleted.
        return getDatabase().delete(TABLE_NAME, COLUMN_ACCOUNT + "=? AND " + COLUMN_SYSTEM + "=?",
                new String[]{account, String.valueOf(system)});
    }

    /**
     * 根据创建时间删除闹钟
     *
     * @param createTime
     * @return
     */
    public static int deleteByCreateTime(long createTime) {
        // Deletes every row with this create time, whatever its account; the update and trim logic
        // in this class relies on this as its row key.
        return getDatabase().delete(TABLE_NAME, COLUMN_CREATE_TIME + "=?",
                new String[]{String.valueOf(createTime)});
    }

    public static int deleteByAccount(String account) {
        return getDatabase().delete(TABLE_NAME, COLUMN_ACCOUNT + "=?", new String[]{account});
    }

    /**
     * 删除用户标识符下type为10的闹钟
     *
     * @param account
     * @return
     */
    public static int deleteByAccountAndType(String account) {
        // The type is fixed at 10, the type that replaceAlarm writes. The account goes through
        // String.valueOf, so a null account is matched as the text "null".
        return getDatabase().delete(TABLE_NAME, COLUMN_ACCOUNT + "=? AND " + COLUMN_TYPE + " =?",
                new String[]{String.valueOf(account), String.valueOf(10)});
    }

    static void onCreate(SQLiteDatabase db) {
        // Every column except _ID is NOT NULL, so each bean passed to insert2 needs a non-null
        // value for every field.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "alarm" + " ( _ID INTEGER primary key autoincrement, " +
                COLUMN_ACCOUNT + " TEXT NOT NULL, " +
                COLUMN_CREATE_TIME + " INTEGER NOT NULL," +
                COLUMN_HOUR + " INTEGER NOT NULL, " +
                COLUMN_MINUTE + " INTEGER NOT NULL, " +
                COLUMN_DAYS_OF_WEEK + " INTEGER NOT NULL, " +
                COLUMN_ENABLED + " INTEGER NOT NULL, " +
                COLUMN_VIBRATE + " INTEGER NOT NULL," +
                COLUMN_BELLS + " TEXT NOT NULL," +
                COLUMN_TITLE + " TEXT NOT NULL," +
                COLUMN_MESSAGES + " TEXT NOT NULL," +
                COLUMN_SYSTEM + " INTEGER NOT NULL," +
                COLUMN_INSIST_DAY + " INTEGER NOT NULL," +
                COLUMN_TYPE + " INTEGER NOT NULL)");
    }

    /**
     * Any upgrade discards all rows and rebuilds the empty table; no data is migrated.
     */
    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * 获得用户的闹钟,弃用
     *
     * @param account
     * @return
     */
    @Deprecated
    public static List<UserAlarm> getAlarmsByAccount(String account) {
        // Returns all of the account's rows, sorted by SYSTEM descending; the result is an empty
        // list when there are none.
        List<UserAlarm> list = new ArrayList<UserAlarm>();
        UserAlarm alarm;
        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, COLUMN_ACCOUNT + "=?",
                new String[]{account}, null, null, COLUMN_SYSTEM + " desc");
        if (cursor.moveToFirst()) {
            do {
                alarm = new UserAlarm();
                alarm.setAccount(cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT)));
                alarm.setCreateTime(cursor.getInt(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
                alarm.setDaysofweek(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_OF_WEEK)));
                alarm.setEnabled(cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)));
                alarm.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                alarm.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                alarm.setHour(cursor.getInt(cursor.getColumnIndex(COLUMN_HOUR)));
                alarm.setMinute(cursor.getInt(cursor.getColumnIndex(COLUMN_MINUTE)));
                alarm.setBells(cursor.getString(cursor.getColumnIndex(COLUMN_BELLS)));
                alarm.setVibrate(cursor.getInt(cursor.getColumnIndex(COLUMN_VIBRATE)));
                alarm.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGES)));
                alarm.setSystem(cursor.getInt(cursor.getColumnIndex(COLUMN_SYSTEM)));
                alarm.setInsistDays(cursor.getInt(cursor.getColumnIndex(COLUMN_INSIST_DAY)));
                list.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 区分所有闹钟的开与关
     *
     * @param account
     */
    public static void updateEnabled(String account, int enabled) {
        // Any value other than 0 or 1 is stored as 0; for example, enabled = 5 turns every alarm
        // off.
        if (enabled != 1 && enabled != 0)
            enabled = 0;

        Object[] args = {enabled, account};
        // Changes every alarm of the account, whatever its type.
        getDatabase().execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_ENABLED + "=? WHERE " +
                COLUMN_ACCOUNT + "=?", args);
    }

    /**
     * 是否启动了任意一个闹钟
     *
     * @param account
     * @return
     */
    public static boolean isAnyAlarmEnabled(String account) {
        // All three checks run before the result is combined, so each one can insert its default
        // alarms even when an earlier check is already true.
        boolean isMealAlarmOpen = isMealAlarmEnabled(account);
        boolean isType6Open = isType6Enabled(account);
        boolean isSportAlarmOpen = isSportAlarmEnabled(account);

        boolean ret = false;

        if (isType6Open)
            ret = true;

        if (isMealAlarmOpen)
            ret = true;

        if (isSportAlarmOpen)
            ret = true;

        return ret;
    }

    /**
     * 判断是否开启了type->6的闹钟
     *
     * @param account
     * @return
     */
    public static boolean isType6Enabled(String account) {
        // ensureAlarms leaves exactly one element in the list, inserting a default if needed, so
        // get(0) always finds an alarm here.
        List<UserAlarm> list = getType6Alarms(account);
        return list.get(0).getEnabled() == 1;
    }

    /**
     * 监测是否开启了饭的闹钟
     *
     * @param account
     * @return
     */
    public static boolean isMealAlarmEnabled(String account) {
        boolean ret = false;
        // The list holds exactly one alarm each of types 2, 3 and 4, and the loop stops at the
        // first enabled one.
        List<UserAlarm> list = getMealAlarms(account);
        for (UserAlarm alarm : list) {

            if (alarm.getEnabled() == 1) {
                ret = true;
                break;
            }

        }

        return ret;
    }

    /**
     * 判断是否开启了运动闹钟
     *
     * @param account
     * @return
     */
    public static boolean isSportAlarmEnabled(String account) {
        List<UserAlarm> list = getSportAlarms(account);
        // getSportAlarms always returns one element, for the same reason as the type 6 check.
        return list.get(0).getEnabled() == 1;
    }

    /**
     * 智能闹钟
     *
     * @param account
     * @param createTime
     * @param insistDays
     * @return
     */
    public static UserAlarm replaceAlarm(String account, long createTime, int insistDays) {
        // Deletes every existing type 10 alarm of the account, one create time at a time, and then
        // inserts a single new one. The result is one enabled type 10 row per account that carries
        // the given create time and insistDays.
        List<UserAlarm> list = getAlarmsByType(account, 10);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++)
                deleteByCreateTime(list.get(i).getCreateTime());
        }
        UserAlarm alarm = createAlarm(10, createTime, insistDays);
        // createAlarm fills the account from the logged-in user; this line replaces it with the
        // account passed in.
        alarm.setAccount(account);
        insert2(alarm);
        return alarm;

    }

    /**
     * 获取type为10的第一个闹钟
     *
     * @param account
     * @return
     */
    public static UserAlarm getFirstType10Alarm(String account) {
        // Unlike the other typed getters, this one does not call ensureAlarms, so it returns null
        // when the account has no type 10 alarm. queryAlarms never returns null, so only the size
        // test decides the result.
        List<UserAlarm> list = getAlarmsByType(account, 10);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else
            return null;
    }

    /**
     * 获取type为6的闹钟
     *
     * @param account
     * @return
     */
    public static List<UserAlarm> getType6Alarms(String account) {
        // After ensureAlarms the list holds exactly one type 6 alarm, and that row is now stored
        // in the table.
        List<UserAlarm> list = getAlarmsByType(account, 6);

        ensureAlarms(account, 6, list);

        return list;

    }

    /**
     * 获取饭的闹钟
     *
     * @param account
     * @return
     */
    public static List<UserAlarm> getMealAlarms(String account) {
        // Gathers types 2, 3 and 4 in that order; each is trimmed to or created as one row, so the
        // result always has three alarms.
        List<UserAlarm> list = new ArrayList<UserAlarm>();
        List<UserAlarm> data = getAlarmsByType(account, 2);

        ensureAlarms(account, 2, data);

        list.addAll(data);

        data = getAlarmsByType(account, 3);
        ensureAlarms(account, 3, data);
        list.addAll(data);

        data = getAlarmsByType(account, 4);
        ensureAlarms(account, 4, data);
        list.addAll(data);

        return list;

    }

    /**
     * 获取运动闹钟
     *
     * @param account
     * @return
     */
    public static List<UserAlarm> getSportAlarms(String account) {
        // For type 8, ensureAlarms also replaces the title with R.string.str_sport, but only in
        // the returned object; the stored TITLE is not changed.
        List<UserAlarm> list = getAlarmsByType(account, 8);

        ensureAlarms(account, 8, list);

        return list;

    }

    /**
     * 根据闹钟类型获取闹钟
     *
     * @param account
     * @param type
     * @return
     */
    public static List<UserAlarm> getAlarmsByType(String account, int type) {
        return queryAlarms(account, String.valueOf(type));
    }

    /**
     * Rows are sorted by SYSTEM descending, so when ensureAlarms trims a type down to one row, it
     * keeps the row with the highest SYSTEM value.
     */
    private static List<UserAlarm> queryAlarms(String account, String type) {
        List<UserAlarm> list = new ArrayList<UserAlarm>();
        UserAlarm alarm;
        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, COLUMN_ACCOUNT + "=? AND " +
                        COLUMN_TYPE + "=?", new String[]{account, type},
                null, null, COLUMN_SYSTEM + " desc");
        if (cursor.moveToFirst()) {
            do {
                alarm = new UserAlarm();
                alarm.setAccount(cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT)));
                // CREATE_TIME is read with getInt, the same as the other integer columns.
                alarm.setCreateTime(cursor.getInt(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
                alarm.setDaysofweek(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_OF_WEEK)));
                alarm.setEnabled(cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)));
                alarm.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                alarm.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                alarm.setHour(cursor.getInt(cursor.getColumnIndex(COLUMN_HOUR)));
                alarm.setMinute(cursor.getInt(cursor.getColumnIndex(COLUMN_MINUTE)));
                alarm.setBells(cursor.getString(cursor.getColumnIndex(COLUMN_BELLS)));
                alarm.setVibrate(cursor.getInt(cursor.getColumnIndex(COLUMN_VIBRATE)));
                alarm.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGES)));
                alarm.setSystem(cursor.getInt(cursor.getColumnIndex(COLUMN_SYSTEM)));
                alarm.setInsistDays(cursor.getInt(cursor.getColumnIndex(COLUMN_INSIST_DAY)));

                list.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 是否已经存在,固定不变的闹钟
     *
     * @param account
     * @param system
     * @return
     */
    public static boolean hasAlarm(final String account, int system) {

        // Only tests whether a row exists: the count of rows matching both the account and the
        // SYSTEM value.
        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, COLUMN_ACCOUNT + "=? AND " + COLUMN_SYSTEM +
                        "=?",
                new String[]{account, String.valueOf(system)}, null, null, null);

        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * 创建该type的默认闹钟
     *
     * @param type
     */
    private static UserAlarm createDefaultAlarm(int type) {

        // The title and message are taken from the resource arrays at index type - 1; for example,
        // type 6 uses element 5, so each array needs at least as many entries as the largest type
        // used.
        Resources resources = AppRoot.getContext().getResources();
        String[] titles = resources.getStringArray(R.array.alarm_title);
        String[] messages = resources.getStringArray(R.array.alarm_message);

        UserAlarm alarm = null;
        alarm = new UserAlarm();
        // The account comes from the logged-in user; ensureAlarms(String, int, List) overwrites it
        // with the account that was queried.
        alarm.setAccount(AppRoot.getUser().getAccount());
        alarm.setType(type);
        alarm.setTitle(titles[type - 1]);
        alarm.setMessage(messages[type - 1]);
        alarm.setHour(HOUR_BY_TYPE.get(type));
        alarm.setMinute(0);
        // A default alarm is disabled, rings at minute 0 of its type's hour, has no bell and
        // vibrates, with repeat mask 31.
        alarm.setDaysofweek(31);
        alarm.setBells("无");
        alarm.setVibrate(1);

        // Adding the type keeps create times distinct within one second. For example,
        // getMealAlarms creating types 2, 3 and 4 at second T stores T+2, T+3 and T+4, which
        // matters because update and delete find rows by create time.
        alarm.setCreateTime(TimeUtils.getNowSeconds() + type);

        alarm.setEnabled(0);
        return alarm;


    }

    /**
     * 创建该type的闹钟
     *
     * @param type
     * @param creatTime
     * @param insistDays
     */
    private static UserAlarm createAlarm(int type, long creatTime, int insistDays) {

        // Differs from createDefaultAlarm: the alarm is enabled, rings at minute 30, uses repeat
        // mask 127 and takes its create time from the caller. For type 10 the time is 8:30.
        Resources resources = AppRoot.getContext().getResources();
        String[] titles = resources.getStringArray(R.array.alarm_title);
        String[] messages = resources.getStringArray(R.array.alarm_message);

        UserAlarm alarm = null;
        alarm = new UserAlarm();
        alarm.setAccount(AppRoot.getUser().getAccount());
        alarm.setType(type);
        alarm.setTitle(titles[type - 1]);
        alarm.setMessage(messages[type - 1]);
        alarm.setHour(HOUR_BY_TYPE.get(type));
        alarm.setMinute(30);
        alarm.setDaysofweek(127);
        alarm.setBells("无");
        alarm.setVibrate(1);
        alarm.setCreateTime(creatTime);
        alarm.setEnabled(1);
        alarm.setInsistDays(insistDays);
        return alarm;

    }

    /**
     * 保证有该type的闹钟
     *
     * @param type
     * @param list
     */
    private static void ensureAlarms(int type, List<UserAlarm> list) {
        // The empty branch uses the logged-in user's account. When this is called from the account
        // overload, the list is no longer empty, so only the title and trim steps run.
        if (list.size() == 0) {
            UserAlarm alarm = createDefaultAlarm(type);
            insert2(alarm);
            list.add(alarm);
        } else {
            if (type == 8) {
                String title = AppRoot.getContext().getString(R.string.str_sport);
                list.get(0).setTitle(title);
            }
            if (list.size() > 1) {
                UserAlarm alarm = list.get(0);
                // Deletes every row after the first from the table, then shrinks the list to
                // match, so the table and the returned list agree on a single row.
                for (int i = 1; i < list.size(); i++)
                    deleteByCreateTime(list.get(i).getCreateTime());
                list.clear();
                list.add(alarm);
            }
        }
    }

    /**
     * Fills an empty list with a default alarm for the given account, then passes it on for the
     * type 8 title and the trimming to one row.
     */
    private static void ensureAlarms(String account, int type, List<UserAlarm> list) {
        if (list.size() == 0) {
            UserAlarm alarm = createDefaultAlarm(type);
            alarm.setAccount(account);
            insert2(alarm);
            list.add(alarm);
        }
        ensureAlarms(type, list);
    }

    /**
     * 获取所有当前帐号的闹钟
     *
     * @return
     */
    public static List<Alarm> getCurrentAccountAlarms() {
        List<Alarm> list = new ArrayList<Alarm>();

        // The account is read from the session preferences file in multi-process mode, so it need
        // not be passed in. If the key is missing, PrefsHelper.DEFAULT_STRING is used as the
        // account.
        SharedPreferences preferences = AppRoot.getContext().getSharedPreferences(SessionPrefs.PREF_NAME,
                Context.MODE_MULTI_PROCESS);
        String account = preferences.getString(SessionPrefs.ACCOUNT_KEY,
                PrefsHelper.DEFAULT_STRING);

        Alarm alarm;
        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, COLUMN_ACCOUNT + "=?",
                new String[]{account}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                alarm = new Alarm();
                alarm.setCreateTime(cursor.getInt(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
                alarm.setAlarmActive(cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)) == 1);
                // Today's date with the stored hour and minute, and seconds and milliseconds
                // zeroed.
                Calendar alarmTime = Calendar.getInstance();
                alarmTime.set(Calendar.HOUR_OF_DAY, cursor.getInt(cursor.getColumnIndex(COLUMN_HOUR)));
                alarmTime.set(Calendar.MINUTE, cursor.getInt(cursor.getColumnIndex(COLUMN_MINUTE)));
                alarmTime.set(Calendar.SECOND, 0);
                alarmTime.set(Calendar.MILLISECOND, 0);
                alarm.setAlarmTime(alarmTime);

                // Two passes: the first counts the set flags so the days array can be sized
                // exactly, and the second fills it.
                boolean[] daysOfWeekIsTrue = FormulaUtils.bitmaskToFlags(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_OF_WEEK)));
                int count = 0;
                for (int i = 0; i < daysOfWeekIsTrue.length; i++) {
                    if (daysOfWeekIsTrue[i])
                        count++;
                }

                Alarm.Day[] days = new Alarm.Day[count];

                // i walks the flag positions and j fills the compact array. For example, flags set
                // only at 0 and 2 produce {MONDAY, WEDNESDAY}.
                for (int i = 0, j = 0; i < daysOfWeekIsTrue.length; i++) {
                    if (daysOfWeekIsTrue[i]) {

                        if (i == 0) {
                            days[j] = Alarm.Day.MONDAY;
                        } else if (i == 1) {
                            days[j] = Alarm.Day.TUESDAY;
                        } else if (i == 2) {
                            days[j] = Alarm.Day.WEDNESDAY;
                        } else if (i == 3) {
                            days[j] = Alarm.Day.THURSDAY;
                        } else if (i == 4) {
                            days[j] = Alarm.Day.FRIDAY;
                        } else if (i == 5) {
                            days[j] = Alarm.Day.SATURDAY;
                        } else if (i == 6) {
                            days[j] = Alarm.Day.SUNDAY;
                        }

                        j++;

                    }

                }

                alarm.setDays(days);
                // The next occurrence: a time not after now moves on a day, then on to a repeat day.
                if (!alarmTime.after(Calendar.getInstance()))
                    alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                // At most six further days are added even if no day matches, so the time moves
                // forward at most seven days in total.
                for (int d = 0; d < 6 && !alarm.haveThisWeek(alarmTime); d++)
                    alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                alarm.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                alarm.setVibrate(cursor.getInt(cursor.getColumnIndex(COLUMN_VIBRATE)) == 1);
                alarm.setAlaramMusicPath(cursor.getString(cursor.getColumnIndex(COLUMN_BELLS)));
                alarm.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                alarm.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGES)));
                alarm.setInsistDay(cursor.getInt(cursor.getColumnIndex(COLUMN_INSIST_DAY)));
                list.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;


    }


}
