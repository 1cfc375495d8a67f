package com.cyvofen.android.slimcoach.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;

import app.prefs.AppPref;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lib.queue.transaction.TransactionConfig;
import lib.queue.transaction.TransactionState;
import lib.queue.transaction.gson.GsonError;

/**
 * 提供接口认证相关的工具方法
 * 
 */
public class AuthUtils {
	private static final String TAG = "AuthUtils";

	//Http basic验证表头
	static Map<String, String> authHeaders = null;

	public static String  host = "api.example";

	/**
	 * 获取认证相关的表头参数
	 * 
	 * 包括：用户名与AES加密认证口令
	 */
	public static Map<String, String> getAuthHeaders(final Context context) {
		if (authHeaders == null || authHeaders.isEmpty()) {

			authHeaders = new HashMap<String, String>();
			String token = "Basic " + createBasicToken(context);
			authHeaders.put("Authorization", token);
		}

		return authHeaders;
	}

	public static Map<String, String> getAuthHeaders() {

		return getAuthHeaders(AppRoot.getContext());
	}

	/**
	 * 生成Basic 表头验证的加密信息
	 * 
	 * 返回Base64处理后的authTokenStr
	 */
	public static String createBasicToken(final Context context) {
		String username = deviceUuid(context);
		String passwordAES = "";
		try {
			passwordAES = CryptoUtils.bytesToHex(CryptoUtils.encrypt(context, host));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(
				(username + ":" + passwordAES).getBytes(),
				Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * 返回是否为无效Token
	 */
	public static boolean isInvalidToken(final GsonError err) {
		boolean invalidToken = false;
		if (err != null) {
			if ("015".equals(err.getCode())||"019".equals(err.getCode())) {
				invalidToken = true;
			}
			LogUtils.debug(AppRoot.getContext(), TAG, "invalidToken= " + invalidToken);
			if (invalidToken) {
				LogUtils.info(AppRoot.getContext(), TAG,
						"Invalid Token GsonError: " + err);
			}
		}
		return invalidToken;
	}

	/**
	 * Handles a token error. Logs out the user if appropriate.
	 */
	public static void handleTokenError(final Context context,
										final String url, final TransactionState state) {
		if (state != null && AppPref.isLogin()
				&& isInvalidToken(state.getError())) {
			logoutOnInvalidToken(context, url, state);
		}
	}

	/**
	 * Clears the users session, and redirects them to the login screen.
	 */
	public static void logoutOnInvalidToken(final Context context,
											 final String url, final TransactionState state) {

		// Closes system dialogs
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// Clears the user's session.
		AppPref.setToken("");
		TransactionConfig.saveToken(context, "");
		AppPref.setLogin(false);
		AppRoot.getUser().setToken(AppPref.getToken());

		// Issues a warning before logging out
		LogUtils.warn(AppRoot.getContext(), TAG, "Invalid login Alert, url: "
				+ url + ", State: " + state);

		// Logs out of the app (redirects to the login screen)

		startLoginWithState(context, state);

	}

	/**
	 * Starts the {link LoginActivity} with a state message.
	 *
	 * @param state
	 *            the state exception message to display
	 */
	public static void startLoginWithState(final Context context,
										   final TransactionState state) {
		try {

			Intent intent = new Intent();
			intent.putExtra("state", state);
            launchLoginActivity(context, intent);
			Log.w(TAG, "TokenInvalid: " + state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches the {@link LoginActivity}. By default the
	 * FLAG_ACTIVITY_CLEAR_TOP flag is added to the intent.
	 *
	 * @param in
	 *            the intent to pass to the activity
	 */
	public static void launchLoginActivity(final Context context, final Intent in) {
		try {

			in.setClass(context, LoginActivity.class);

			// Starts the Login Activity and clears the
			// Activity backstack
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent.getActivity(context, 0, in,
					PendingIntent.FLAG_CANCEL_CURRENT).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 *生成唯一设备序列号
	 *
	 */
	public static String deviceUuid(final Context context){
		String deviceId = deviceId(context);
		String androidId = androidId(context);
		final String defaultDeviceId = "11111111111";
		if (TextUtils.isEmpty(androidId)) {
			androidId = defaultDeviceId;
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = androidId;
		}
		return new UUID(androidId.hashCode(), deviceId.hashCode()).toString();
	}

	public static String androidId(final Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String deviceId(final Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}


}
