/*
 * Derives a device identifier from the Android ID and the telephony device ID, and holds the
 * cipher settings SlimAuth uses to build its credentials. getMMID is the entry point; the other
 * two methods only read system values.
 */
package com.cyvofen.android.slimcoach.authorization;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class SysConfig {

	public static String MCRYPT_IV = "YOUR_MCRYPT_IV";
	public static String MCRYPT_SECRETKEY = "YOUR_MCRYPT_SECRET_KEY";
	public static String MCRYPT_NAME = "app.example";

	public static String getMMID(Context context) {
		String imeistring = getIMEI(context);
		String android_id = getAndroidId(context);
		if (TextUtils.isEmpty(android_id)) {
			android_id = "11111111111";
		}
		if (TextUtils.isEmpty(imeistring)) {
			imeistring = android_id;
		}
		// Each int hashCode is sign-extended to a long, so each UUID half has its top 32 bits all
		// zero or all one; with no IMEI both halves come from the same hash.
		UUID deviceUuid = new UUID(android_id.hashCode(),
				((long) imeistring.hashCode()));
		return deviceUuid.toString();
	}

	/**
	 * Get Android ID
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Get IMEI
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = TelephonyMgr.getDeviceId();
		return imei;
	}

}
