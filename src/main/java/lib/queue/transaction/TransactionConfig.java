/*
 * Holds process-wide static settings for the transaction code: debug, verbose, test and strict
 * switches, the current token, a token list and a dispatch handler. The log helpers write to the
 * Android log only while debug is on, and logVerbose also needs verbose. The token is cached in a
 * static field and read lazily from the default SharedPreferences under PREF_TOKEN_KEY; saveToken
 * writes both the preference and the cache. isNetworkAvailable reports whether an active network
 * is connected.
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

/**
 * Summary: TransactionConfig
 */
public class TransactionConfig {
	/**
	 * whether public log is on and what log level.
	 */
	public static boolean debug = false;
	public static boolean verbose = false;
	/**
	 * When set, Transaction skips sending requests and suppresses its missing-URL, missing-data
	 * and missing-token exceptions.
	 */
	public static boolean testMode = false;
	/** 为 true 时错误码 003（参数错误）抛出异常 */
	public static boolean strictMode = false;
	public static boolean loggingOn = false;

	/**
	 * whether debug logging is on
	 */
	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		TransactionConfig.debug = debug;
	}

	public static boolean isLoggingOn() {
		return loggingOn;
	}

	public static void setLoggingOn(boolean loggingOn) {
		TransactionConfig.loggingOn = loggingOn;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static void setTestMode(boolean testMode) {
		TransactionConfig.testMode = testMode;
	}

	/**
	 * token control
	 */
	public static String token = null;

	public final static String PREF_TOKEN_KEY = "pref_transaction_token";

	/**
	 * Preferences are read only while the cache is null or empty, so after the first non-empty
	 * read, later preference edits are not seen unless they go through saveToken. Returns null
	 * when nothing is stored.
	 */
	public static String getToken(Context context) {
		if (TextUtils.isEmpty(token)) {
			SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
			token = setting.getString(PREF_TOKEN_KEY, null);
		}
		return token;
	}

	public static void saveToken(Context context, String tk) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(PREF_TOKEN_KEY, tk);
		// commit writes synchronously on the calling thread, and the cache is updated whatever
		// commit returns.
		editor.commit();
		token = tk;
	}

	/**
	 * A shared mutable list: setTokens replaces the reference, and clearTokens empties whichever
	 * list is current, including one a caller supplied.
	 */
	static List<String> tokens = new ArrayList<String>();;

	public static List<String> getTokens() {
		return tokens;
	}

	public static void setTokens(List<String> ts) {
		tokens = ts;
	}

	public static void clearTokens() {
		tokens.clear();
	}

	static OnDispatchListener handler;

	/**
	 * @return the handler
	 */
	public static OnDispatchListener getHandler() {
		return handler;
	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public static void setHandler(OnDispatchListener handler) {
		TransactionConfig.handler = handler;
	}

	public static void logInfo(String type, String show) {
		if (debug) {
			Log.i(type, show);
		}
	}

	public static void logDebug(String type, String show) {
		if (debug) {
			Log.d(type, show);
		}
	}

	public static void logError(String type, String show) {
		if (debug) {
			Log.e(type, show);
		}
	}

	public static void logWarn(String type, String show) {
		if (debug) {
			Log.w(type, show);
		}
	}

	public static void logVerbose(String tag, String msg) {
		if (verbose && debug) {
			Log.v(tag, msg);
		}
	}

	/**
	 * Returns false for a null context, on any exception, or when there is no active network or
	 * the network is not both available and connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;

		if (context != null) {

			try {

				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				result = (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
			} catch (Exception e) {
			}
		}
		return result;
	}
}
