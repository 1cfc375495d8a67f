// Stand-in for NiceVideoPlayer's LogUtil (com.xiao.nicevideoplayer.LogUtil): debug log lines.
package com.xiao.nicevideoplayer;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "NiceVideoPlayer";

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
