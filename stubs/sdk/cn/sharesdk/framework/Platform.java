// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): no platform app or account is available, so every action is reported cancelled.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;
	public static final int SHARE = 9;

	public static class ShareParams {
		public String text;
		public String imagePath;
	}

	/** The stored account of a platform; empty while nobody has signed in. */
	public static class PlatformDb {
		private String userId;

		public String getUserId() {
			return userId;
		}
	}

	private final Context context;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean sso = true;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Always false in this stub, so no platform counts as authorized. ShareSDK reports whether a
	 * valid token is stored.
	 */
	public boolean isValid() {
		return false;
	}

	public void SSOSetting(boolean disableSSO) {
		sso = !disableSSO;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	private void cancel(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onCancel(Platform.this, action);
			}
		});
	}

	public void share(ShareParams params) {
		cancel(SHARE);
	}

	public void followFriend(String account) {
		cancel(ACTION_FOLLOWING_USER);
	}

	public void showUser(String account) {
		cancel(account == null ? ACTION_AUTHORIZING : ACTION_USER_INFOR);
	}
}
