/*
 * Holds process-wide static settings for the transaction queue: logging flags, an exit flag, a
 * token-error alert flag, the auth token, a list of token error codes and a dispatch listener. The
 * token is cached in a static field and backed by the default SharedPreferences. getToken reads
 * the preference only when the cache is empty, while setToken writes both the preference and the
 * cache. isConnected reports whether an active network is usable.
 */
package lib.queue.transaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TransactionConf {
	public static final String PREF_TRANSACTION_TOKEN = "pref_transaction_token";
	public static boolean debugMode = false;
	public static boolean verboseMode = false;
	public static boolean isExitApp = false;
	public static boolean tokenErrorAlertEnable = false;
	public static String token = null;
	
	static List<String> tokenErrorCodeList = new ArrayList<String>();
	static OnDispatchListener mOnDispatchTransactionListener;
	
	public static boolean isDebugMode() {
		return debugMode;
	}
	public static void setDebugMode(boolean debugMode) {
		TransactionConf.debugMode = debugMode;
	}
	
	
	public static boolean isTokenErrorAlertEnable() {
		return tokenErrorAlertEnable;
	}
	public static void setTokenErrorAlertEnable(boolean alertEnable) {
		tokenErrorAlertEnable = alertEnable;
	}
	public static boolean isExitApp() {
		return isExitApp;
	}
	public static void setExitApp(boolean isExitApp) {
		TransactionConf.isExitApp = isExitApp;
	}
	
	/**
	 * A null or empty cached token triggers a preference read, so a stored empty string is re-read
	 * on every call; null is returned when nothing was stored.
	 */
	public static String getToken(Context context) {
		if ( TextUtils.isEmpty(token) ){
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			token = mPreferences.getString(PREF_TRANSACTION_TOKEN, null);
		}
		return token;
	}
	
	/**
	 * commit writes synchronously before the cache is updated, so the stored value and the cached
	 * value agree once this returns.
	 */
	public static void setToken(Context context, String token) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(PREF_TRANSACTION_TOKEN, token);
		editor.commit();
		TransactionConf.token = token;
	}
	
	/**
	 * Hands out the shared list itself, so changes made by callers change the configuration;
	 * clearTokenErrorCodeList empties whichever list was set last.
	 */
	public static List<String> getTokenErrorCodeList() {
		return tokenErrorCodeList;
	}
	public static void setTokenErrorCodeList(List<String> tokenErrorCodeList) {
		TransactionConf.tokenErrorCodeList = tokenErrorCodeList;
	}
	
	public static void clearTokenErrorCodeList() {
		tokenErrorCodeList.clear();
	}
	
	
	public static OnDispatchListener getOnDispatchTransactionListener() {
		return mOnDispatchTransactionListener;
	}
	public static void setOnDispatchTransactionListener(
			OnDispatchListener mOnDispatchTransactionListener) {
		TransactionConf.mOnDispatchTransactionListener = mOnDispatchTransactionListener;
	}
	
	public static void logi(String tag, String msg){
		if ( debugMode )
			Log.i(tag, msg);
	}
	
	public static void logd(String tag, String msg){
		if ( debugMode)
			Log.d(tag, msg);
	}

	public static void loge(String tag, String msg){
		if ( debugMode )
			Log.e(tag, msg);
	}
	
	public static void logw(String tag, String msg){
		if ( debugMode )
			Log.w(tag, msg);
	}
	
	/**
	 * Verbose output needs both verboseMode and debugMode to be true.
	 */
	public static void logv(String tag, String msg){
		if ( verboseMode && debugMode )
			Log.v(tag, msg);
	}
	
	/**
	 * Returns true only for a non-null context with an active network that is both available and
	 * connected; any exception gives false.
	 */
	public static boolean isConnected(Context ctx){
		boolean _return = false;
		 try {
		 if ( ctx != null ){
             ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	            
	          NetworkInfo ni = cm.getActiveNetworkInfo();
	          if (ni != null) { 
	             _return = ni.isAvailable(); 
	             if (_return) {
	                _return = ni.isConnected();
	             } 
	          }
         }
	     } catch (Exception e) {
	    	 _return = false; 
	     } 
	  return _return;
	}

}
