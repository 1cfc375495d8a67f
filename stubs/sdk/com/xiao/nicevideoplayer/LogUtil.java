// Stand-in for NiceVideoPlayer's LogUtil (obfuscated as com.xiao.nicevideoplayer.f_2): debug log lines.
package com.xiao.nicevideoplayer;

import android.util.Log;

public class f_2 {

	private static final String TAG = "NiceVideoPlayer";

	/** LogUtil.d */
	public static void a(String message) {
		Log.d(TAG, message);
	}
}
