// Stand-in for NiceVideoPlayer's NiceUtil (obfuscated as com.xiao.nicevideoplayer.g_2): screen sizes and dp conversion.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.TypedValue;

public class g_2 {

	/** dp2px */
	public static int a(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** getScreenHeight */
	public static int d(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** getScreenWidth */
	public static int e(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
