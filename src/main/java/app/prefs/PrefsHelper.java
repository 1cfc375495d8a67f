/*
 * Wraps SharedPreferences access with argument checks and marker defaults. Stores are opened by
 * name in private mode, as the app's default preferences, or per Activity, each through AppRoot's
 * context or the given Activity. Every put*2 method needs non-null prefs and a non-empty key,
 * writes one value and saves with apply(). Every get method needs a non-empty key and returns the
 * matching DEFAULT_* constant when prefs is null or the key is absent. The file-deletion helpers
 * remove preference files by path through FileUtils and print, rather than throw, any exception
 * raised inside their try blocks.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.file.FileUtils;
import com.cyvofen.android.slimcoach.app.AppRoot;

public class PrefsHelper {

	public static final boolean LOG_ENABLED = false;
	
	/**
	 * These markers are what the getters return for absent keys, and callers compare against them
	 * to tell an unset key from a stored one. A stored value equal to a marker therefore reads as
	 * unset.
	 */
	public static final int DEFAULT_INT = -9999999;
	public static final long DEFAULT_LONG = -9999999;
	public static final float DEFAULT_FLOAT = -0.999999f;
	/**
	 * getString returns this for absent keys instead of null.
	 */
	public static final String DEFAULT_STRING = "string_default";
	
	private PrefsHelper() {}
	
	/**
	 * 按名称打开私有模式的SharedPreferences
	 */
	public static SharedPreferences openPrefs(String prefName) {
		// An empty or null name is rejected with NullPointerException before any file is opened.
		if (TextUtils.isEmpty(prefName)) {
			throw new NullPointerException("prefName不能为空");
		}
		
		SharedPreferences prefs = AppRoot.getContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		return prefs;
	}
	
	/**
	 * 创建默认的操作参数设置的SharedPreferences。<br />
	 * {@link android.preference.PreferenceManager#getDefaultSharedPreferences(Context)}
	 */
	public static SharedPreferences getDefaultPrefs() {
		Context context = AppRoot.getContext();
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * 使用Activity作用域的SharedPreferences。<br />
	 * {@link android.app.Activity#getPreferences(int)}
	 */
	public static SharedPreferences getActivityPrefs(Activity activity) {
		if (activity == null) {
			throw new NullPointerException("activity不能为空");
		}
		
		return activity.getPreferences(Context.MODE_PRIVATE);
	}
	
	/**
	 * 删除SharedPreferences对应的持久化文件
	 */
	public static void deletePrefFile(Context context, String prefsPath, String prefsName) {
		if (context==null) {
			throw new NullPointerException("context不能为空");
		}
		
		if (TextUtils.isEmpty(prefsName)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		try {
			if (prefsPath==null) {
				// A null prefsPath defaults to the app's shared_prefs directory. prefsName is
				// appended as given, so for package p and name "a.xml" the path is
				// data/data/p/shared_prefs/a.xml; a caller-supplied path needs its own trailing
				// separator.
				prefsPath = "data/data/" + context.getPackageName() + "/shared_prefs/";
			}
			
			prefsPath = prefsPath + prefsName;
			FileUtils.deleteFile(prefsPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空SharedPreferences内容
	 */
	public static void clearPrefs(SharedPreferences prefs) {
		try {
			// Null prefs is a no-op; apply() makes the clear visible in memory at once and writes
			// it to disk in the background.
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.clear();
				editor.apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 清除指定主键值对应的偏好设置项
	 */
	public static void removePref(SharedPreferences prefs, String prefKey) {
		try {
			// Null prefs is a no-op; removing a key that is not there changes nothing.
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(prefKey);
				editor.apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除默认偏好设置SharedPreferences指定主键值对应的的偏好设置项
	 */
	public static void removeDefaultPref(String prefKey) {
		removePref(PrefsHelper.getDefaultPrefs(), prefKey);
	}
	
	/**
	 * 设置偏好设定参数(boolean)
	 */
	public static void putBoolean2(SharedPreferences prefs, String prefKey, boolean value) {
		if (prefs==null) {
			throw new IllegalArgumentException("sharedPreferences不能为空");
		}
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(prefKey, value);
		
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read that follows in this process already sees the new value.
		editor.apply();
	}
	
	/**
	 * 获取偏好设定参数(boolean)
	 */
	public static boolean getBoolean(SharedPreferences prefs, String prefKey) {
		// An absent key and null prefs both give false, so unset cannot be told apart from a
		// stored false.
		boolean defValue = false;
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		return prefs==null ? 
				defValue : prefs.getBoolean(prefKey, defValue);
	}
	
	/**
	 * 设置偏好设定参数(int)
	 */
	public static void putInt2(SharedPreferences prefs, String prefKey, int value) {
		if (prefs==null) {
			throw new IllegalArgumentException("sharedPreferences不能为空");
		}
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(prefKey, value);
		
		editor.apply();
	}
	
	/**
	 * 获取偏好设定参数(int)
	 */
	public static int getInt(SharedPreferences prefs, String prefKey) {
		int defValue = DEFAULT_INT;
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		// With null prefs or an absent key, this returns -9999999.
		return prefs==null ? 
				defValue : prefs.getInt(prefKey, defValue);
	}
	
	/**
	 * 设置偏好设定参数(long)
	 */
	public static void putLong2(SharedPreferences prefs, String prefKey, long value) {
		if (prefs==null) {
			throw new IllegalArgumentException("sharedPreferences不能为空");
		}
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(prefKey, value);
		
		editor.apply();
	}
	
	/**
	 * 获取偏好设定参数(long)
	 */
	public static long getLong(SharedPreferences prefs, String prefKey) {
		long defValue = DEFAULT_LONG;
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		return prefs==null ? 
				defValue : prefs.getLong(prefKey, defValue);
	}
	
	/**
	 * 设置偏好设定参数(float)
	 */
	public static void putFloat2(SharedPreferences prefs, String prefKey, float value) {
		if (prefs==null) {
			throw new IllegalArgumentException("sharedPreferences不能为空");
		}
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(prefKey, value);
		
		editor.apply();
	}
	
	/**
	 * 获取偏好设定参数(float)
	 */
	public static float getFloat(SharedPreferences prefs, String prefKey) {
		float defValue = DEFAULT_FLOAT;
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		return prefs==null ? 
				defValue : prefs.getFloat(prefKey, defValue);
	}
	
	/**
	 * 设置偏好设定参数(String)
	 */
	public static void putString2(SharedPreferences prefs, String prefKey, String value) {
		if (prefs==null) {
			throw new IllegalArgumentException("sharedPreferences不能为空");
		}
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		// Unlike the other setters, this one also rejects an empty or null value, so a string
		// cannot be set to "" here; removePref deletes the key instead.
		if (TextUtils.isEmpty(value)) {
			throw new IllegalArgumentException("value不能为空");
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefKey, value);
		
		editor.apply();
	}
	
	/**
	 * 获取偏好设定参数(String)
	 */
	public static String getString(SharedPreferences prefs, String prefKey) {
		String defValue = DEFAULT_STRING;
		
		if (TextUtils.isEmpty(prefKey)) {
			throw new IllegalArgumentException("prefKey不能为空");
		}
		
		return prefs==null ? 
				defValue : prefs.getString(prefKey, defValue);
	}
	
	/**
	 * 删除旧的偏好设置持久化文件
	 */
	public static void deletePrefFiles(Context context) {
		try {
			// Deletes three fixed files from the app's shared_prefs directory. A null context, or
			// any exception during a deletion, ends the loop and is printed, leaving the remaining
			// files in place.
			String prefsPath = "data/data/" + context.getPackageName() + "/shared_prefs/";
			String[] prefNames = new String[] {
					prefsPath + "/" + "com.cyvofen.android.slimcoach" + ".xml"
					,
					prefsPath + "/" + "com.cyvofen.android.slimcoach" + "_preferences.xml"
					,
					prefsPath + "/" + "user_position" + ".xml"
			};
			
			for (String prefName : prefNames) {
				FileUtils.deleteFile(prefName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
