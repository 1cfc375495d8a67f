/*
 * Keeps the login flag and account in a second preferences file opened with MODE_MULTI_PROCESS,
 * using the same key names as AppPref but a separate file name. The handle is opened during class
 * initialization through getPrefs, and the static block sets the init flag on the first load. The
 * typed put and get methods pass to PrefsHelper, so its checks and marker defaults apply here
 * unchanged.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvofen.android.slimcoach.app.AppRoot;

/**
 * 多进程模式下的登录状态偏好设置
 */
public class SessionPrefs {

	public static final String PREF_NAME = "apppref_mode_multi";
	public static final String INIT_KEY = "is_init";
	public static final String LOGIN_KEY = "is_login";
	public static final String ACCOUNT_KEY = "sAccount";
	
	/**
	 * Set by getPrefs in this initializer, which runs before the static block below.
	 */
	private static SharedPreferences prefs = getPrefs();
	
	private SessionPrefs() {}

	static {
		Context context = AppRoot.getContext();
		// Opens the file again and discards the handle; the check below reads through prefs.
		context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
		// Only the init flag is written on first load; login and account stay unset until their
		// setters run.
		if (!isInitialized()) {
			markInitialized();
		}
	}
	
	private static SharedPreferences getPrefs() {
		if (prefs==null) {
			prefs = AppRoot.getContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
		}
		return prefs;
	}
	
	private static void markInitialized() {
		setInitialized(true);
	}
	
	
	/***** 基本数据类型的存取 ********/
	public static void putBoolean(String prefKey, boolean value) {
		PrefsHelper.putBoolean2(getPrefs(), prefKey, value);
	}
	
	public static boolean getBoolean(String prefKey) {
		return PrefsHelper.getBoolean(getPrefs(), prefKey);
	}
	
	public static void putInt(String prefKey, int value) {
		PrefsHelper.putInt2(getPrefs(), prefKey, value);
	}
	
	public static int getInt(String prefKey) {
		return PrefsHelper.getInt(getPrefs(), prefKey);
	}
	
	public static void putLong(String prefKey, Long value) {
		PrefsHelper.putLong2(getPrefs(), prefKey, value);
	}
	
	/**
	 * Absent keys give PrefsHelper.DEFAULT_LONG boxed, never null.
	 */
	public static Long getLong(String prefKey) {
		return PrefsHelper.getLong(getPrefs(), prefKey);
	}
	
	public static void putFloat(String prefKey, float value) {
		PrefsHelper.putFloat2(getPrefs(), prefKey, value);
	}
	
	public static float getFloat(String prefKey) {
		return PrefsHelper.getFloat(getPrefs(), prefKey);
	}
	
	public static void putString(String prefKey, String value) {
		// Empty or null values throw IllegalArgumentException from PrefsHelper.putString2.
		PrefsHelper.putString2(getPrefs(), prefKey, value);
	}
	
	public static String getString(String prefKey) {
		return PrefsHelper.getString(getPrefs(), prefKey);
	}

	/***** 是否完成初始赋值 ********/
	public static void setInitialized(boolean isInitialized) {
		putBoolean(INIT_KEY, isInitialized);
	}
	
	public static boolean isInitialized() {
		return getBoolean(INIT_KEY);
	}
	
	/***** 是否登录 ********/
	public static void setLogin(boolean isLogIn) {putBoolean(LOGIN_KEY, isLogIn);}
	
	/**
	 * False when the key was never written.
	 */
	public static boolean isLogin() {return getBoolean(LOGIN_KEY);}
	
	/***** 账号 ********/
	public static void setAccount(String account) {
		putString(ACCOUNT_KEY, account);
	}
	
	public static String getAccount() {
		return getString(ACCOUNT_KEY);
	}
}
