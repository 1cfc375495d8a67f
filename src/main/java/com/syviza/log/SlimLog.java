/*
 * Wraps android.util.Log so that each level writes only while BuildConfig.DEBUG is true. In a
 * release build, every call returns without logging.
 */
package com.syviza.log;

import android.util.Log;

import com.cyvofen.android.slimcoach.BuildConfig;

/**
 * 日志输出, 仅在调试版本中输出
 */
public class SlimLog {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private SlimLog() {
	}

	public static boolean isDebugMode() {
		// BuildConfig.DEBUG is a compile-time constant generated for each build type.
		return BuildConfig.DEBUG;
	}

	public static void v(String tag, Object msg) {
		if (isDebugMode()) {
			// String.valueOf turns a null msg into the text "null" rather than throwing.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, Object msg) {
		if (isDebugMode()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, Object msg) {
		if (isDebugMode()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, Object msg) {
		if (isDebugMode()) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, Object msg) {
		if (isDebugMode()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, Object msg, Throwable tr) {
		if (isDebugMode()) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
