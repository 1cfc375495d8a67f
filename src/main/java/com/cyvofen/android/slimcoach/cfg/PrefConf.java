/*
 * Gives the app static one-call reads and writes over several SharedPreferences stores. These are
 * the app's default preferences, the "data_pref" file for account and login values, the
 * "user_position" file for a position counter and the "submit_status" file for submit flags. Every
 * getter opens its store through SlimApp.getContext() and passes a default that applies when the
 * key is absent. Every setter edits one key and commits synchronously, so the next read sees the
 * value. Composite helpers build on these: getUid falls back to a lookup by slim number,
 * getSaveScaleParamData turns the stored meal percentages plus the token into request parameters,
 * and clear(Context) wipes stores and deletes their files.
 */
package com.cyvofen.android.slimcoach.cfg;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * describe:SharedPreferences普通信息存储容器
 *
 */
public class PrefConf {
    /**
     * Log tag used by getSaveScaleParamData.
     */
    private static final String TAG = "PrefConf";
    /**
     * Key in data_pref; isUpdateFromOldVer lets the caller choose the default, so an unset value
     * can read as either answer.
     */
    public final static String IS_UPDATE_FROM_OLD_VER = "is_update_from_old_ver";
    public final static String IS_SLIMREASON_DONE = "is_slimreason_done";

    public final static String RESET_PLAN_MODE = "reset_plan_mode";
    public final static String LOGIN_STATE = "login_state";
    public final static String DATA_BIND = "data_bind";
    public final static String PRIVACY_RELEASE = "privacy_release";
    public final static String ANNAL_SEARCH_RECORD = "annal_search_record";
    public final static String ANNAL_DOWNLOAD_COMPLETED = "annal_download_completed";
    public static final String PREF_DATA = "data_pref";
    public final static String USER_ACCOUNT = "user_account";
    public final static String IS_EVER_LOGIN = "is_ever_login";
    public final static String INDEX_DISEASE = "disease";
    public final static String USER_TOKEN = "user_token";
    public final static String AUTO_ENERGY_SET = "auto_energy_setting";
    public final static String INDEX_GENDER = "gender";
    public final static String SYNCHRONOUS_ALARM = "synchronous_alarm";
    public final static String INDEX_CROWDTYPE = "crowdtype";
    public final static String RECIPE_DATA_CHANGE = "recipe_data_change";
    public final static String SPORT_DATA_CHANGE = "sport_data_change";
    public final static String UPDATE_FORECAST = "update_forecast";
    public final static String SELFINFO_TEXT_CHANGE = "selfinfo_text_change";
    public final static String AUDIO_COMPLETE = "audio_complete";
    public final static String SYNCHRONOUS_DIYRECIPE = "synchronous_diyrecipe";
    public final static String AUDIO_VERSION = "audio_version";
    public final static String SUBMIT_QUESTION = "submit_question_";
    /**
     * Used as a file name, not a key: setSubmitPref and getSubmitPref keep their entries in a
     * preference file of this name.
     */
    public final static String SUBMIT_STATUS = "submit_status";
    public final static String SUGGEST_ENERGY = "suggest_energy";
    public final static String ENERGY_DAILY = "energy_daily";
    public final static String ENERGY_BREAK = "energy_break";
    public final static String ENERGY_LUNCH = "energy_lunch";
    public final static String ENERGY_ADDED = "energy_added";
    public final static String ENERGY_DINNER = "energy_dinner";
    /**
     * The four PERCENT_* keys live in the default store; their defaults of 30, 40, 10 and 20 in
     * getMealEnergy and getMealScalePercentage add up to 100.
     */
    public final static String PERCENT_BREAK = "percent_break";
    public final static String PERCENT_LUNCH = "percent_lunch";
    public final static String PERCENT_ADDED = "percent_added";
    public final static String PERCENT_DINNER = "percent_dinner";
    public final static String LAST_POSITION = "last_position";
    public final static String SCALE_QUERY = "scale_query";
    public final static String SPORT_ID = "sport_id";
    /**
     * Used as the file name of the store that holds LAST_POSITION, separate from the default
     * preferences.
     */
    public final static String PRE_USER_POSITION = "user_position";
    public final static String PRE_PAGE_AD_ENABLE = "pre_page_ad_enable";
    public final static String LOGIN_TAG = "login_tag";
    public final static String PROGRAM_UPDATE_TIME = "program_update_time";
    public final static String ANNAL_UPDATE_TIME = "annal_update_time";
    public final static String PREF_USER_ACCOUNT = "pref_user_account";
    /**
     * data_pref key for the server user id; setUid writes it only for positive ids.
     */
    public final static String SERVER_UID = "server_uid";
    /**
     * data_pref key for the slim number; getSlimNum returns "1" when it is absent, and getUid
     * takes that value to mean no number is saved.
     */
    public final static String SLIM_NUM = "slimnum";
    /**
     * These two are not final, so other code can reassign the server base addresses at runtime.
     */
    public static String SERVER_TEST = "http://203.0.113.189";
    public static String SERVER_OFFICIAL = "http://203.0.113.19";

    /**
     * 清除应用数据
     *
     * @param context
     */
    public static void clear(Context context) {
        // All steps share one try, so a failure at any step skips the rest of the wipe and is
        // printed, never thrown to the caller.
        try {
            String path = "data/data/" + context.getPackageName()
                    + "/shared_prefs/";

            String submitPref = path + "/com.cyvofen.android.slimcoach.xml";
            FileUtils.deleteFile(submitPref);
            // getDefaultSharedPreferences keeps its values in "<package>_preferences.xml". This
            // fixed name only matches that file while the package name is
            // com.cyvofen.android.slimcoach.
            String def = path + "/com.cyvofen.android.slimcoach_preferences.xml";
            // The default store is cleared through its editor before its file is deleted, so the
            // copy the process holds in memory is emptied too, not only the file on disk.
            clear(PreferenceManager.getDefaultSharedPreferences(context));
            FileUtils.deleteFile(def);
            String user_position = path + "/user_position.xml";
            // Same clear-then-delete order for the user_position store; the data_pref and
            // submit_status stores are not touched here, so login and account values survive this
            // method.
            clear(context.getSharedPreferences(PRE_USER_POSITION, Context.MODE_PRIVATE));
            FileUtils.deleteFile(user_position);
            // Also removes the image cache at this path through FileUtils.
            FileUtils.deleteFile("/slim/image/cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the key from the default store; keys kept in data_pref need removeDataPref instead.
     */
    public static void remove(String key) {
        remove(PrefConf.getSp(), key);
    }

    public static void removeDataPref(String key) {
        remove(PrefConf.getDataPref(), key);
    }

    /**
     * A null store is ignored, and any exception from the editor is printed rather than thrown, so
     * callers get no signal of failure.
     */
    public static void remove(SharedPreferences sp, String key) {
        if (sp != null) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(key);
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same null and exception handling as remove, but drops every key in the store.
     */
    public static void clear(SharedPreferences sp) {
        if (sp != null) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The generic typed accessors from here to getString all target the default store, not
     * data_pref.
     */
    public static int getInt(String preStr, int def) {
        return PrefConf.getSp().getInt(preStr, def);
    }

    /**
     * commit() writes synchronously on the calling thread, so each setter blocks until the store
     * is written.
     */
    public static void setInt(String preStr, int value) {
        SharedPreferences.Editor editer = PrefConf.getSp().edit();
        editer.putInt(preStr, value);
        editer.commit();
    }

    public static long getLong(String preStr, long def) {
        return PrefConf.getSp().getLong(preStr, def);
    }

    public static void setLong(String preStr, long value) {
        SharedPreferences.Editor editer = PrefConf.getSp().edit();
        editer.putLong(preStr, value);
        editer.commit();
    }

    public static float getFloat(String preStr, long def) {
        return PrefConf.getSp().getFloat(preStr, def);
    }

    public static void setFloat(String preStr, float value) {
        SharedPreferences.Editor editer = PrefConf.getSp().edit();
        editer.putFloat(preStr, value);
        editer.commit();
    }

    /**
     * Returns 1 when no position was ever saved, while setLastPosition compares against 0 in that
     * case.
     */
    public static int getLastPosition() {
        SharedPreferences my_position = PrefConf.getSp(PRE_USER_POSITION);
        return my_position.getInt(LAST_POSITION, 1);
    }

    /**
     * Kept in data_pref, so clear(Context) leaves it in place.
     */
    public static boolean getEverLogin() {
        return PrefConf.getDataBoolean(IS_EVER_LOGIN, false);
    }

    public static void setEverLogin(boolean isLogin) {
        PrefConf.setDataBoolean(IS_EVER_LOGIN, isLogin);
    }

    public static void setBoolean(String prefStr, boolean value) {
        SharedPreferences.Editor editor = PrefConf.getSp().edit();
        editor.putBoolean(prefStr, value);
        editor.commit();
    }

    public static boolean getBoolean(String prefStr, boolean def) {
        boolean bValue = PrefConf.getSp().getBoolean(prefStr, def);
        return bValue;
    }

    public static void setString(String prefStr, String value) {
        SharedPreferences.Editor editor = PrefConf.getSp().edit();
        editor.putString(prefStr, value);
        editor.commit();
    }

    public static String getString(String prefStr, String def) {
        return PrefConf.getSp().getString(prefStr, def);
    }

    public static void setSlimNum(String value) {
        setDataString(PrefConf.SLIM_NUM, value);
    }

    /**
     * The slim number, token and account getters return "1" when nothing is saved; getUid depends
     * on the "1" from getSlimNum, and getPrefAccount returns "" instead.
     */
    public static String getSlimNum() {
        return PrefConf.getDataString(PrefConf.SLIM_NUM, "1");
    }

    public static void setToken(String value) {
        setDataString(PrefConf.USER_TOKEN, value);
    }

    public static String getToken() {
        return getDataString(PrefConf.USER_TOKEN, "1");
    }

    public static void setAccount(String value) {
        setDataString(PrefConf.USER_ACCOUNT, value);
    }

    public static String getAccount() {
        return getDataString(PrefConf.USER_ACCOUNT, "1");
    }

    public static void setPrefAccount(String value) {
        setDataString(PrefConf.PREF_USER_ACCOUNT, value);
    }

    public static String getPrefAccount() {
        return getDataString(PrefConf.PREF_USER_ACCOUNT, "");
    }

    /**
     * Login and bind states are kept in data_pref and default to false.
     */
    public static void setLoginState(boolean value) {
        setDataBoolean(PrefConf.LOGIN_STATE, value);
    }

    public static boolean getLoginState() {
        return getDataBoolean(PrefConf.LOGIN_STATE, false);
    }

    public static void setBindState(boolean value) {
        setDataBoolean(PrefConf.DATA_BIND, value);
    }

    public static boolean getBindState() {
        return getDataBoolean(PrefConf.DATA_BIND, false);
    }

    /**
     * Default preferences of the app context, looked up again on every call through
     * SlimApp.getContext().
     */
    public static SharedPreferences getSp() {
        return PreferenceManager.getDefaultSharedPreferences(SlimApp
                .getContext());
    }

    /**
     * Opens a private preference file by name; each distinct name is its own store.
     */
    public static SharedPreferences getSp(String name) {
        return SlimApp.getContext()
                .getSharedPreferences(name, android.content.Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDataPref() {
        return getSp(PREF_DATA);
    }

    /**
     * data_pref readers, each going through getSp(PREF_DATA) on every call.
     */
    public static long getDataLong(String key, long defValue) {
        return PrefConf.getSp(PREF_DATA).getLong(key, defValue);
    }

    public static int getDataInt(String key, int defValue) {
        return PrefConf.getSp(PREF_DATA).getInt(key, defValue);
    }

    public static String getDataString(String key, String defValue) {
        return PrefConf.getSp(PREF_DATA).getString(key, defValue);
    }

    public static boolean getDataBoolean(String key, boolean defValue) {
        return PrefConf.getSp(PREF_DATA).getBoolean(key, defValue);
    }

    /**
     * data_pref writers, each committing a single key.
     */
    public static void setDataBoolean(String keyName, boolean value) {
        SharedPreferences.Editor editor = getDataPref().edit();
        editor.putBoolean(keyName, value);
        editor.commit();
    }

    public static void setDataLong(String keyName, long value) {
        SharedPreferences.Editor editor = getDataPref().edit();
        editor.putLong(keyName, value);
        editor.commit();
    }

    public static void setDataInt(String keyName, int value) {
        SharedPreferences.Editor editor = getDataPref().edit();
        editor.putInt(keyName, value);
        editor.commit();
    }

    public static void setDataString(String keyName, String value) {
        SharedPreferences.Editor editor = getDataPref().edit();
        editor.putString(keyName, value);
        editor.commit();
    }

    public static int getUid() {
        // 未保存服务器uid时默认为1
        int uid = PrefConf.getDataInt(SERVER_UID, PrefConf.getLocalUid());
        // Example: nothing saved and slim number "12345" leads to getUidBySlimnum; if that returns
        // 42, 42 is stored and returned, and the next call reads 42 with no lookup. If it returns
        // -1, nothing is stored and 1 is returned. A result of 0 or another negative is returned
        // but not kept, since setUid stores only positive ids.
        if (uid == 1) {// 取不到uid时，根据瘦身号查询并保存
            String slimnum = PrefConf.getSlimNum();
            if (!"1".equals(slimnum)) {
                uid = SlimUtils.getUidBySlimnum(slimnum);
                if (uid != -1) {
                    PrefConf.setUid(uid);
                }
            }
        }
        return uid;
    }

    /**
     * 拿到本地uid
     */
    public static int getLocalUid() {
        // Constant 1, the same value getUid reads as "no server uid yet".
        return 1;
    }

    public static void setUid(int server_uid) {
        // Zero and negative ids are ignored, leaving any earlier saved id in place.
        if (server_uid > 0) {
            PrefConf.setDataInt(SERVER_UID, server_uid);
        }
    }

    /**
     * Only raises the stored value: it reads with default 0 and writes only when flag is larger.
     * Example: stored 3 and flag 2 writes nothing, flag 5 saves 5. setActLastPosition and
     * resetLastPosition are the ways to lower it.
     */
    public static void setLastPosition(int flag) {
        SharedPreferences my_position = PrefConf.getSp(PRE_USER_POSITION);
        SharedPreferences.Editor editer = my_position.edit();
        int tag = my_position.getInt(LAST_POSITION, 0);
        if (tag < flag) {
            editer.putInt(LAST_POSITION, flag);
            editer.commit();
        }
    }

    /**
     * Overwrites the position with no comparison.
     */
    public static void setActLastPosition(int position) {
        SharedPreferences sp = PrefConf.getSp(PRE_USER_POSITION);

        SharedPreferences.Editor editer = sp.edit();
        editer.putInt(LAST_POSITION, position);
        editer.commit();
    }

    /**
     * Kept in the default store; getPageAdEnable returns false until it is set.
     */
    public static void setPageAdEnable(boolean bo) {
        SharedPreferences my_position = PrefConf.getSp();
        SharedPreferences.Editor editer = my_position.edit();
        editer.putBoolean(PRE_PAGE_AD_ENABLE, bo);
        editer.commit();
    }

    public static boolean getPageAdEnable() {
        return PrefConf.getSp().getBoolean(PRE_PAGE_AD_ENABLE, false);
    }

    /**
     * Entries go to the submit_status file; getSubmitPref returns 1 for keys never written.
     */
    public static void setSubmitPref(String key, int pref) {
        SharedPreferences position = PrefConf.getSp(SUBMIT_STATUS);
        SharedPreferences.Editor editor = position.edit();
        editor.putInt(key, pref);
        editor.commit();
    }

    public static int getSubmitPref(String key) {
        SharedPreferences position = PrefConf.getSp(SUBMIT_STATUS);
        int result = position.getInt(key, 1);
        return result;
    }

    public static void setIntPref(String key, int pref) {
        SharedPreferences.Editor editor = PrefConf.getSp().edit();
        editor.putInt(key, pref);
        editor.commit();
    }

    /**
     * Daily energy is stored as a string in the default store; getDailyEnergy returns "0" when it
     * is absent.
     */
    public static void setDailyEnergy(String energy) {
        setString(ENERGY_DAILY, energy);
    }

    public static String getDailyEnergy() {
        return getSp().getString(ENERGY_DAILY, "0");
    }

    /**
     * Writes an int under whatever key is passed, in the default store; savePrefcMealsScale uses
     * it for the four PERCENT_* keys.
     */
    public static void setMealEnergy(String key, int energy) {
        setIntPref(key, energy);
    }

    /**
     * The default depends on the key: 30 for breakfast, 40 for lunch, 10 for added meal and 20 for
     * dinner. Any other key, such as ENERGY_LUNCH, also gets 20. Example: PERCENT_LUNCH never
     * saved returns 40.
     */
    public static int getMealEnergy(String key) {
        int result = 0;
        if (PERCENT_BREAK.equals(key)) {
            result = getSp().getInt(key, 30);
        } else if (PERCENT_LUNCH.equals(key)) {
            result = getSp().getInt(key, 40);
        } else if (PERCENT_ADDED.equals(key)) {
            result = getSp().getInt(key, 10);
        } else if (PERCENT_DINNER.equals(key)) {
            result = getSp().getInt(key, 20);
        } else {
            result = getSp().getInt(key, 20);
        }
        return result;
    }

    /**
     * describe:获得设置的三餐及加餐热量比例
     *
     * @return key 分别对应前面的变量名
     */
    public static Map<String, Integer> getMealScalePercentage() {
        // A new map on each call, filled with the same defaults as getMealEnergy, so callers may
        // change it without touching the stored values.
        Map<String, Integer> scales = new HashMap<String, Integer>();
        scales.put(PrefConf.PERCENT_BREAK, getSp().getInt(PERCENT_BREAK, 30));
        scales.put(PrefConf.PERCENT_LUNCH, getSp().getInt(PERCENT_LUNCH, 40));
        scales.put(PrefConf.PERCENT_ADDED, getSp().getInt(PERCENT_ADDED, 10));
        scales.put(PrefConf.PERCENT_DINNER, getSp().getInt(PERCENT_DINNER, 20));
        return scales;
    }

    /**
     * Four separate commits; the values are stored as given, with no check that they sum to 100.
     */
    public static void savePrefcMealsScale(int breakF, int lunchF, int addF,
                                           int supperF) {
        setMealEnergy(PERCENT_BREAK, breakF);
        setMealEnergy(PERCENT_LUNCH, lunchF);
        setMealEnergy(PERCENT_ADDED, addF);
        setMealEnergy(PERCENT_DINNER, supperF);
    }

    /**
     * 获取存储好的热量比例设置，连同token组成请求参数
     */
    public static Map<String, String> getSaveScaleParamData() {
        // Values are turned to text with "" +, so with nothing saved the map holds the token "1"
        // plus breakfast "30", lunch "40", snack "10" and supper "20".
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Integer> map = getMealScalePercentage();
        params.put("token", getToken());
        params.put("breakfast", "" + map.get(PrefConf.PERCENT_BREAK));
        params.put("lunch", "" + map.get(PrefConf.PERCENT_LUNCH));
        params.put("snack", "" + map.get(PrefConf.PERCENT_ADDED));
        params.put("supper", "" + map.get(PrefConf.PERCENT_DINNER));
        // Logs only the percentage map, not the token.
        SlimLog.i(TAG, "get meals Scale params: " + map);
        return params;
    }

    /**
     * Same effect as setActLastPosition: overwrites with no comparison.
     */
    public static void resetLastPosition(int flag) {
        SharedPreferences my_position = PrefConf.getSp(PRE_USER_POSITION);
        SharedPreferences.Editor editer = my_position.edit();
        editer.putInt(LAST_POSITION, flag);
        editer.commit();
    }

    /**
     * describe:三餐设定主界面是否自动弹出
     *
     * @param defFromOldVer 是否从老版本升上来(不同的默认值)
     */
    public static boolean queryMealsScaleEnable(boolean defFromOldVer) {
        // True only when logged in, SCALE_QUERY is true (default store, default true) and the
        // old-version flag is false. Example: logged in, SCALE_QUERY unset and the flag unset with
        // defFromOldVer false gives true.
        boolean login = getLoginState();
        boolean query = getBoolean(SCALE_QUERY, true);
        boolean fromOld = isUpdateFromOldVer(defFromOldVer);
        return login && query && !fromOld;
    }

    /**
     * describe:是否从老版本升级上来
     *
     * @param def 是否从老版本升上来(不同的默认值)
     */
    public static boolean isUpdateFromOldVer(boolean def) {
        return getDataBoolean(IS_UPDATE_FROM_OLD_VER, def);
    }

    /**
     * describe:设置是否从老版本升级上来
     *
     * @param isFromOldVer
     */
    public static void setUpdateFromOldVer(boolean isFromOldVer) {
        setDataBoolean(IS_UPDATE_FROM_OLD_VER, isFromOldVer);
    }

    /**
     * These keys are private to this class, and every method below keeps them in data_pref.
     */
    private static final String SCHEDULE_DAY = "schedule_day";
    private static final String SCHEDULE_STAGE = "schedule_stage";
    private static final String SCHEDULE_DAY_UPDATE_TIME = "schedule_day_update_time";
    private static final String STAR_NUM = "star_num";
    private static final String BULLETIN_SYNC_TIME = "bulletin_sync_time";
    private static final String TEST_MODE = "test_mode";
    private static final String USER_INITIALIZED = "user_initialized";

    /** 任务进度的天数, 从 1 开始 */
    public static int getScheduleDay() {
        return getDataInt(SCHEDULE_DAY, 1);
    }

    /** 记下天数和更新时间 */
    public static void setScheduleDay(int day) {
        // Saves the day and stamps the current wall-clock time in milliseconds, as two separate
        // commits.
        setDataInt(SCHEDULE_DAY, day);
        setDataLong(SCHEDULE_DAY_UPDATE_TIME, System.currentTimeMillis());
    }

    public static long getTaskScheduleDayUpdateTime() {
        // Returns 0 when setScheduleDay has never run.
        return getDataLong(SCHEDULE_DAY_UPDATE_TIME, 0);
    }

    /** 任务阶段, 从 1 开始 */
    public static int getScheduleStage() {
        return getDataInt(SCHEDULE_STAGE, 1);
    }

    public static void setScheduleStage(int stage) {
        setDataInt(SCHEDULE_STAGE, stage);
    }

    /**
     * Written to data_pref; no method in this class reads it back.
     */
    public static void setStarNum(int starNum) {
        setDataInt(STAR_NUM, starNum);
    }

    /**
     * Returns 0 when no sync time was ever saved.
     */
    public static long getBulletinSyncTime() {
        return getDataLong(BULLETIN_SYNC_TIME, 0);
    }

    public static void setBulletinSyncTime(long syncTime) {
        setDataLong(BULLETIN_SYNC_TIME, syncTime);
    }

    /**
     * Only read in this class; false when unset.
     */
    public static boolean getTestMode() {
        return getDataBoolean(TEST_MODE, false);
    }

    public static void setUserInitialized(boolean initialized) {
        setDataBoolean(USER_INITIALIZED, initialized);
    }
}
