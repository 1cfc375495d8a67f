// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI): no platform app is installed; logins are reported cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return false;
	}

	private void cancel(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onCancel(platform, action);
			}
		});
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		cancel(platform, 0, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		cancel(platform, 2, listener);
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		cancel(platform, 1, listener);
	}

	/**
	 * This is empty here; Umeng's API passes the result on to the platform that began the login or
	 * share.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
	}
}
