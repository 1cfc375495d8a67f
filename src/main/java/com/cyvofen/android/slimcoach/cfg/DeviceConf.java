/*
 * Static access to the screen size, the external storage state and paths, and device identifiers,
 * mostly by delegating to DeviceUtils and android.os.Environment.
 */
package com.cyvofen.android.slimcoach.cfg;

import android.content.Context;
import android.os.Environment;

import com.cyvofen.android.slimcoach.util.DeviceUtils;

import java.io.File;

/**
 * 设备信息与存储路径
 */
public class DeviceConf {

	/** 应用在存储卡上的目录名 */
	private static final String SLIM_DIR = "shoushou";

	/**
	 * All members are static, so the private constructor keeps the class from being instantiated.
	 */
	private DeviceConf() {
	}

	public static int getWidth() {
		return DeviceUtils.getScreenWidth();
	}

	public static int getHeight() {
		return DeviceUtils.getScreenHeight();
	}

	public static boolean isSDcardMounted() {
		// True only when the state is exactly MEDIA_MOUNTED; a read-only mount or an unmounted
		// card gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStorage() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getSlimStoragePath() {
		// Appends the app directory to the external storage root; with a root of /sdcard the
		// result is /sdcard/shoushou. The directory itself is not created here.
		return getExternalStorage() + File.separator + SLIM_DIR;
	}

	public static String getDeviceId(Context context) {
		return DeviceUtils.getDeviceId2(context);
	}

	public static String getIMEI(Context context) {
		return DeviceUtils.getImei(context);
	}

	public static String getAndroidId() {
		return DeviceUtils.getAndroidId();
	}
}
