// Stand-in for NiceVideoPlayer's NiceUtil (com.xiao.nicevideoplayer.NiceUtil): screen sizes and dp conversion.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.TypedValue;

public class NiceUtil {

	public static int dp2px(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
