// Stand-in for the 360 app-store update SDK (com.qihoo.appstore.updatelib.UpdateAppManager): the store is not installed and every check finds no update.
package com.qihoo.appstore.updatelib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UpdateAppManager {

	private static UpdateAppManager instance;
	private int channel;

	public static synchronized UpdateAppManager getInstance() {
		if (instance == null) {
			instance = new UpdateAppManager();
		}
		return instance;
	}

	public void init(int channel) {
		this.channel = channel;
	}

	/** There is no store to download. */
	public String getAppStoreDownloadUrl() {
		return null;
	}

	/** The installed version, reported as the newest. */
	public static AppInfo getAppInfo(Context context) {
		AppInfo info = new AppInfo();
		info.newVersion = false;
		try {
			PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.versioName = pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			info.versioName = null;
		}
		return info;
	}

	public static boolean appstoreInstalled(Context context) {
		return false;
	}

	public static void startAppStoreToUpdate(Context context, String packageName, boolean saveUpdate) {
	}
}
