/*
 * Routes log calls at verbose, debug, info, warn and error levels into one private method, which
 * writes to Android's Log only while SlimLog reports debug mode; otherwise every call prints
 * nothing. Overloads that take a Context throw NullPointerException on null. The ones without a
 * Context use AppRoot.getContext() and skip that check. The context is passed along but never used
 * to build the output. logAndReport also sends the throwable to MobclickAgent when
 * Configs.AppInfo.isRelease is false.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.syviza.log.SlimLog;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import app.file.FileUtils;
import app.prefs.AppPref;
import com.cyvofen.android.slimcoach.constant.Configs;

import java.io.File;
import java.nio.charset.Charset;

public class LogUtils {

	public static final String logSuffix = ".log"; // log文件后缀

	private LogUtils() {
		
	}
	
	/**
	 * The null check fails fast even though the printed output does not depend on the context.
	 */
	public static void verbose(Context context, String tag, String msg) {
		if (context == null) {
			throw new NullPointerException("context不能为空");
		}
		log(context, Log.VERBOSE, tag, msg, null);
	}

	public static void debug(String tag, String msg) {
		log(AppRoot.getContext(), Log.DEBUG, tag, msg, null);
	}

	/** 各项以空格连接后输出 */
	public static void debug(Object... items) {
		// The separator goes in only before the second and later items, so ("a", 1, null) becomes
		// "a 1 null", since StringBuilder prints null as "null"; the tag is always "LogUtils".
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(item);
		}
		log(AppRoot.getContext(), Log.DEBUG, LogUtils.class.getSimpleName(), sb.toString(), null);
	}

	public static void warn(String tag, String msg) {
		log(AppRoot.getContext(), Log.WARN, tag, msg, null);
	}

	public static void debug(Context context, String tag, String msg) {
		if (context == null) {
			throw new NullPointerException("context不能为空");
		}
		log(context, Log.DEBUG, tag, msg, null);
	}

	public static void debug(Context context, String tag, String msg, Throwable th) {
		if (context == null) {
			throw new NullPointerException("context不能为空");
		}
		log(context, Log.DEBUG, tag, msg, th);
	}

	public static void info(Context context, String tag, String msg) {
		if (context == null) {
			throw new NullPointerException("context不能为空");
		}
		log(context, Log.INFO, tag, msg, null);
	}

	public static void warn(Context context, String tag, String msg) {
		if (context == null) {
			throw new NullPointerException("context不能为空");
		}
		log(context, Log.WARN, tag, msg, null);
	}

	public static void error(Context context, String tag, String msg, Throwable th) {
		if (context == null) {
			throw new NullPointerException("context不能为空");
		}
		log(context, Log.ERROR, tag, msg, th);
	}

	/**
	 * Takes the application context from AppRoot instead of a caller's, so unlike the Context
	 * overloads it performs no null check.
	 */
	public static void log(String tag, String msg) {
		log(AppRoot.getContext(), Log.DEBUG, tag, msg, null);
	}

	/**
	 * Plain alias of debug(Context, ...) that keeps its null check and DEBUG level; logWithContext
	 * below behaves the same way.
	 */
	public static void log(Context context, String tag, String msg) {
		debug(context, tag, msg);
	}

	public static void logWithContext(Context context, String tag, String msg) {
		debug(context, tag, msg);
	}

	/**
	 * Alias of error, so the message is printed at ERROR level followed by the throwable's stack
	 * trace.
	 */
	public static void logException(Context context, String tag, String msg, Throwable th) {
		error(context, tag, msg, th);
	}

	/**
	 * Single sink for every public method; the level must be one of the android.util.Log priority
	 * constants that Log.println accepts.
	 */
	private static void log(Context context, int level, String tag, String msg, Throwable th) {
		if (!SlimLog.isDebugMode()) {
			return;
		}
		// With a throwable, the stack trace follows the message after a newline; without one,
		// String.valueOf turns a null message into "null" instead of passing null to Log.println.
		Log.println(level, tag, th == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(th));
	}
	
	@SuppressWarnings("unused")
	private static synchronized void writeToFile(Context context, String tag, String msg) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
				&& Environment.getExternalStorageDirectory().canWrite()) {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			sb.append(TimeUtils.getCurrentDateTimeString());
			sb.append("]    ");
			sb.append("[");
			sb.append(tag);
			sb.append("]    ");
			sb.append(msg);
			sb.append(DeviceUtils2.getLineSeparator());
			String mobNo = AppPref.getAccount();
			if ("string_default".equals(mobNo)) {
				mobNo = "common";
			}
			StringBuffer sz = new StringBuffer();
			sz.append(TimeUtils.getTodayDate());
			sz.append(logSuffix);
			StringBuilder path = new StringBuilder();
			path.append(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append("shoushou").append(File.separator)
					.append("log").append(File.separator).append(mobNo);
			// 新建日志文件时先写入设备信息
			if (!new File(path.toString(), sz.toString()).exists()) {
				sb.insert(0, DeviceUtils2.getDeviceInfo(context));
			}
			FileUtils.writeBytes(path.toString(), sz.toString(), sb.toString().getBytes(Charset.defaultCharset()), false);
		}
	}
	
	public static void logAndReport(Context context, String tag, String msg, Throwable th){
		error(context, tag, msg, th);
		// The error is always logged first, then the throwable is reported only in builds where
		// isRelease is false.
		if (!Configs.AppInfo.isRelease) {
			MobclickAgent.reportError(context, th);
		}
	}

}
