// Stand-in for the Meiqia chat SDK: q_2 is its obfuscated toast helper.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.widget.Toast;

public class q_2 {

	/** show(Context, resId) */
	public static void a(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
