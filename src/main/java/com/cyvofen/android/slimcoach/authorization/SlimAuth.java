/*
 * Builds the Basic Authorization header for server requests and handles server errors that mark
 * the login token as invalid. getHttpHeader caches one static map whose only entry joins the
 * device id from SysConfig.getMMID and the hex of the encrypted SysConfig name, Base64-encoded.
 * alertTokenInvalidIfNeed checks a TransactionState error while logged in. On a match it blanks
 * the token in preferences, TransactionConf and the user DAO, resets the login state, and opens
 * LoginAlertActivity through a PendingIntent.
 */
package com.cyvofen.android.slimcoach.authorization;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.login.LoginAlertActivity;

import java.util.HashMap;
import java.util.Map;

import android.util.Base64;
import com.syviza.transaction.MCrypt;
import lib.queue.transaction.TransactionConf;
import lib.queue.transaction.TransactionState;
import lib.queue.transaction.gson.GsonError;

public class SlimAuth {

	private static final String TAG = "SlimAuth";

	/**
	 * Shared by every caller and rebuilt only when null or empty, so a later change to the device
	 * id or keys is not picked up while it holds an entry.
	 */
	static Map<String, String> httpHeader = null;

	public static Map<String, String> getHttpHeader() {
		return getHttpHeader(SlimApp.getContext());
	}

	/**
	 * Get AuthHTTPHeader
	 */
	public static Map<String, String> getHttpHeader(Context context) {
		if (null == httpHeader || httpHeader.isEmpty()) {
			httpHeader = new HashMap<String, String>();
			httpHeader.put("Authorization", "Basic "
					+ getAuthorization(context));
		}
		return httpHeader;

	}

	/**
	 * Get Authorization
	 */
	protected static String getAuthorization(Context context) {
		// If encrypt throws, key stays empty and the encoded credentials end with the colon alone.
		MCrypt crypt = new MCrypt(SysConfig.MCRYPT_IV,
				SysConfig.MCRYPT_SECRETKEY);
		String mmid = SysConfig.getMMID(context);
		String key = "";
		try {
			key = MCrypt.bytesToHex(crypt.encrypt(SysConfig.MCRYPT_NAME));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// flags 10: no line wrapping, URL-safe alphabet
		return Base64.encodeToString((mmid + ":" + key).getBytes(), 10);
	}

	public static boolean checkTokenInValid(GsonError error) {
		boolean invalidToken = false;
		if (error != null) {
			// Only codes "015" and "019" count; any other code, or a null error, gives false.
			invalidToken = "015".equals(error.getCode())
					|| "019".equals(error.getCode());
			SlimLog.d(TAG, "invalidToken= " + invalidToken);
			if (invalidToken) {
				Log.i(TAG, "Invalid Token GsonError: " + error );
			}
		}
		return invalidToken;
	}

	public static void alertTokenInvalidIfNeed(Context cxt, String url,
			TransactionState ts) {
		// Nothing is reset when the login state is already false, so a repeated invalid-token
		// error after the reset does not open the alert again.
		if (ts != null && PrefConf.getLoginState()) {
			if (checkTokenInValid(ts.getError())) {
				alertTokenInvalidAndResetLoginState(cxt, url, ts);
			}
		}
	}

	public static void alertTokenInvalidAndResetLoginState(Context cxt,
			String url, TransactionState ts) {
		// close open screen dialog
		Intent closeDialog = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		cxt.sendBroadcast(closeDialog);

		// The token is blanked in three stores, preferences, TransactionConf and the user row, so
		// none keeps the old value.
		PrefConf.setToken("");
		// Update token
		TransactionConf.setToken(cxt, "");

		// clear login state
		PrefConf.setLoginState(false);
		Dao.getUserDao().updateToken(PrefConf.getUid(), "");

		Log.w(TAG, "Invalid login Alert, url: " + url + ", State: " + ts);

		// alert error
		alertTokenInvalidWindow(cxt, ts);
	}

	public static void alertTokenInvalidWindow(Context cxt, TransactionState ts) {
		try {
			Intent errorIntent = new Intent();
			// TransactionState goes in as an extra, so it must be Serializable or Parcelable for
			// this putExtra overload.
			errorIntent.putExtra("state", ts);
			alertTokenInvalidWindow(cxt, errorIntent);
			Log.w(TAG, "TokenInvalid: " + ts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void alertTokenInvalidWindow(Context cxt, Intent errInfo) {
		try {
			errInfo.setClass(cxt, LoginAlertActivity.class);
			errInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent, so the extras of
			// this call are the ones delivered.
			PendingIntent pi = PendingIntent.getActivity(cxt, 0, errInfo,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			pi.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

}
