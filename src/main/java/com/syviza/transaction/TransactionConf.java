/*
 * Holds process-wide settings in static fields: logging switches, the token each new Transaction
 * copies in its constructor, and an interval in milliseconds. The log helpers print only while
 * debugMode is true.
 */
package com.syviza.transaction;

import android.util.Log;

/**
 * The fields are public, so direct writes bypass the setters and take effect at once for every
 * caller in the process.
 */
public class TransactionConf {

	/**
	 * debug开关
	 */
	public static boolean debugMode = false;
	/**
	 * v日志开关
	 */
	public static boolean verboseMode = false;


	/**
	 * 全局token
	 */
	public static String token = null;

	/**
	 * 请求间隔不小于阙值
	 */
	public static int intervalTime = 3000;

	/**
	 * 判断是否是调试模式
	 * 
	 * @return
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * 设置DEBUG模式
	 * 
	 * @param debugMode
	 */
	public static void setDebugMode(boolean debugMode) {
		TransactionConf.debugMode = debugMode;
	}

	/**
	 * 取得验证的token串
	 * 
	 * @return
	 */
	public static String getToken() {
		// Read by the Transaction constructor; changing it later leaves existing transactions with
		// the copy they already took.
		return TransactionConf.token;
	}


	/**
	 * 设置验证的token串
	 * 
	 * @param token
	 */
	public static void setToken(String token) {
		TransactionConf.token = token;
	}

	/**
	 * The value is in milliseconds and defaults to 3000.
	 */
	public static void setIntervalTime(int timeInMillis){
		TransactionConf.intervalTime = timeInMillis;
	}

	public static int getIntervalTime(){
		return TransactionConf.intervalTime;
	}

	/**
	 * 用于调用 {@linkplain android.util.Log#i(String,String)}来输出log
	 * 
	 */
	public static void logi(String tag, String msg) {
		// Each helper drops the message entirely, whatever its level, while debugMode is false.
		if (TransactionConf.debugMode) {
			Log.i(tag, msg);
		}
	}
	/**
	 * 用于调用 {@linkplain android.util.Log#d(String,String)}来输出log
	 * 
	 */
	public static void logd(String tag, String msg) {
		if (TransactionConf.debugMode) {
			Log.d(tag, msg);
		}
	}


	/**
	 * 用于调用 {@linkplain android.util.Log#e(String,String)}来输出log
	 * 
	 */
	public static void loge(String tag, String msg) {
		if (TransactionConf.debugMode) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * 用于调用 {@linkplain android.util.Log#w(String,String)}来输出log
	 * 
	 */
	public static void logw(String tag, String msg) {
		if (TransactionConf.debugMode) {
			Log.w(tag, msg);
		}
	}
	
	/**
	 * 用于调用 {@linkplain android.util.Log#v(String,String)}来输出log
	 * 
	 */
	public static void logv(String tag, String msg) {
		// Verbose output needs both switches; verboseMode alone prints nothing.
		if (verboseMode && TransactionConf.debugMode) {
			Log.v(tag, msg);
		}
	}

}
