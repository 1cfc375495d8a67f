// Stand-in for the HiAPK market update SDK (com.hiapk.market.updatesdk.UpdatePluManager): the market is not installed.
package com.hiapk.market.updatesdk;

import android.content.Context;

public class UpdatePluManager {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	public static boolean checkMarketInstalled() {
		return false;
	}

	/** Would open the app's page in the market; there is none. */
	public static void showAppUpdateDetail() {
	}

	/** There is no market download. */
	public static String getMarketPhoDownLoadPach() {
		return null;
	}
}
