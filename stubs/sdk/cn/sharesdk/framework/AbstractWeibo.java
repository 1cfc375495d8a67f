// Stand-in for ShareSDK 1.x (cn.sharesdk.framework.AbstractWeibo): no weibo account is available, so every action is reported cancelled.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AbstractWeibo {

	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private WeiboActionListener listener;

	private AbstractWeibo(String name) {
		this.name = name;
	}

	public static AbstractWeibo getWeibo(Context context, String name) {
		return new AbstractWeibo(name);
	}

	public String getName() {
		return name;
	}

	public void setWeiboActionListener(WeiboActionListener l) {
		listener = l;
	}

	private void cancel(final int action) {
		final WeiboActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onCancel(AbstractWeibo.this, action);
			}
		});
	}

	/**
	 * The account is ignored here. ShareSDK 1.x would send the follow request instead of reporting
	 * a cancel.
	 */
	public void followFriend(String account) {
		cancel(ACTION_FOLLOWING_USER);
	}

	public void showUser(String account) {
		cancel(ACTION_USER_INFOR);
	}
}
