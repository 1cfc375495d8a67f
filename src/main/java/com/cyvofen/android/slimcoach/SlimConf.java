/*
 * Static settings for older screens, each answered by delegating to PrefConf, DeviceUtils,
 * DataUtils or Build. The private constructor leaves no instances.
 */
package com.cyvofen.android.slimcoach;

import android.os.Build;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.utils.DataUtils;

/**
 * 旧版本的全局设置
 */
public class SlimConf {

	/**
	 * Preference key read by getAlarmServiceNotifyMode.
	 */
	private static final String ALARM_SERVICE_NOTIFY_MODE = "alarm_service_notify_mode";

	private SlimConf() {
	}

	public static int getLocalUid() {
		return PrefConf.getLocalUid();
	}

	public static int getDeviceWidth() {
		return DeviceUtils.getScreenWidth();
	}

	public static int getDeviceHeight() {
		return DeviceUtils.getScreenHeight();
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 保留一位小数 */
	public static float formateDecimal(float value) {
		return DataUtils.formateDouble(value);
	}

	/** 滚轮可循环 */
	public static boolean isCyclicWheel() {
		// A constant, so every wheel that asks is cyclic.
		return true;
	}

	/** 闹钟服务以通知栏方式提醒 */
	public static boolean getAlarmServiceNotifyMode() {
		// When the key was never written, notification mode is taken as on.
		return PrefConf.getDataBoolean(ALARM_SERVICE_NOTIFY_MODE, true);
	}
}
