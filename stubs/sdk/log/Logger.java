// Stand-in for the QN/Yolanda scale SDK's logger (flattened by the obfuscator into package "log"): writes to the Android log.
package log;

import android.util.Log;

public class Logger {

	private static final String TAG = "QNBleSdk";

	private static String join(Object... messages) {
		StringBuilder sb = new StringBuilder();
		for (Object message : messages) {
			sb.append(message);
		}
		return sb.toString();
	}

	public static void debug(String tag, Object... messages) {
		Log.d(tag, join(messages));
	}

	public static void info(String tag, Object... messages) {
		Log.i(tag, join(messages));
	}

	public static void warn(String tag, Object... messages) {
		Log.w(tag, join(messages));
	}

	public static void error(String tag, Object... messages) {
		Log.e(tag, join(messages));
	}

	public static void log(Object... messages) {
		Log.d(TAG, join(messages));
	}

	public static void debugMessages(Object[] messages) {
		Log.d(TAG, join(messages));
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b));
		}
		return sb.toString().trim();
	}
}
