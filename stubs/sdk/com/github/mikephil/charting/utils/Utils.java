// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils.Utils).
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {

	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
