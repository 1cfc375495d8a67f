/*
 * Offers a platform picker dialog for sharing text and an optional local image, and forwards the
 * outcome of the ShareSDK call to a Handler supplied by the caller. Construction initializes
 * ShareSDK, installs ResultListener as the action listener and loads the platform labels, so that
 * setup is in place before share or getPlatform runs. Choosing an entry first notifies the
 * OnCompleteListener and then dispatches by the chosen icon; only the Sina Weibo icon leads to an
 * actual share. ResultListener turns the platform callbacks into a RESULT_CODE message whose arg1
 * is complete, cancel or error. attentionSinaWeibo separately follows the account named in
 * resources and only logs the result.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方分享平台管理器
 */
public class ShareManager {
	protected static final String TAG = "ShareManager";
	/**
	 * The dialog sets platformId to the chosen position plus one, so these ids follow the order of
	 * the share_platform entries.
	 */
	public static final int PLATFORM_SINAWEIBO = 1;
	public static final int PLATFORM_TENCENTWEIBO = 2;
	public static final int PLATFORM_WECHATMOMENT = 3;
	public static final int PLATFORM_EMAIL = 4;
	public static final int PLATFORM_MESSAGE = 5;

	/**
	 * These values go into the message's arg1. RESULT_CODE is the message's what.
	 */
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_CANCEL = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_CODE = 100;

	/**
	 * Indexed by dialog position (share reads platformIcons[which]), so the order must match the
	 * share_platform string array.
	 */
	public static final int[] platformIcons = { R.drawable.share_sina_weibo,
			R.drawable.share_tencent_weibo,R.drawable.share_weixin, R.drawable.share_email,
			R.drawable.share_message };

	ProgressDialog mProgDlg;
	int platformId;
	public String[] platformTexts = null;

	/**
	 * Given to the platform in shareSinaWeibo. Replacing it through the setter means results no
	 * longer reach handleResult.
	 */
	PlatformActionListener mPlatformActionListener = null;

	/**
	 * May be null, in which case handleResult drops every result.
	 */
	Handler mHandler;
	Context mContext;

	public ShareManager(Context c, Handler handler) {
		mHandler = handler;
		mContext = c;
		init(mContext);
	}

	public ShareManager(Context c) {
		this(c, null);
	}

	public void init(Context c) {
		ShareSDK.initSDK(c);

		setPlatformActionListener(new ResultListener());
		// Reads from mContext, which the constructor sets before calling init, so a different
		// Context passed here is used only for ShareSDK.initSDK.
		platformTexts = mContext.getResources().getStringArray(
				R.array.share_platform);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		this.mPlatformActionListener = l;
	}

	public PlatformActionListener getPlatformActionListener() {
		return this.mPlatformActionListener;
	}

	public void setPlatformId(int id) {
		this.platformId = id;
	}

	public int getPlatformId() {
		return platformId;
	}

	public List<Map<String, Object>> getPlatform() {
		return getPlatform(mContext, platformTexts, platformIcons);
	}

	/**
	 * 获取第三方平台
	 * 
	 * @param c
	 * @param platformTexts
	 * @param platformIcons
	 * @return
	 */
	public List<Map<String, Object>> getPlatform(Context c,
			String[] platformTexts, int[] platformIcons) {
		return MenuItemManager.getData(c, platformTexts, platformIcons);
	}

	public void dispathPlatform(Context c, int platformIcon, String text,
			String localImage, int id) {
		// Branches on the drawable resource id. Every icon except share_sina_weibo falls through
		// and does nothing here.
		switch (platformIcon) {
		case R.drawable.share_sina_weibo:
			shareSinaWeibo(c, text, localImage, id);
			break;
		default:
			break;
		}
	}

	/** 旧版分享页的微博结果监听 (ShareSDK 1.x 回调) */
	private cn.sharesdk.framework.WeiboActionListener mWeiboActionListener;

	public void setWeiboActionListener(cn.sharesdk.framework.WeiboActionListener l) {
		this.mWeiboActionListener = l;
	}

	public void share(android.app.Activity activity, String text,
			com.cyvofen.android.slimcoach.listener.OnCompleteListener l) {
		share(activity, text, null, l);
	}

	/**
	 * 选择分享平台: 选中后先以平台图标 id 回调 l, 再分发到该平台 (目前只有新浪微博真正分享).
	 */
	public void share(final android.app.Activity activity, final String text, final String localImage,
			final com.cyvofen.android.slimcoach.listener.OnCompleteListener l) {
		new android.app.AlertDialog.Builder(activity)
				.setItems(platformTexts, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						int icon = platformIcons[which];
						// For example, choosing the second entry gives which 1 and platformId 2,
						// matching PLATFORM_TENCENTWEIBO.
						platformId = which + 1;
						if (l != null) {
							// Called with true before the share starts, so it reports which
							// platform was chosen, not how the share ended.
							l.onComplete(true, icon, text);
						}
						dispathPlatform(activity, icon, text, localImage, platformId);
					}
				}).show();
	}

	public void dismissProgDlg() {
		if (mProgDlg != null && mProgDlg.isShowing()) {
			mProgDlg.dismiss();
		}
	}

	/**
	 * 将分享结果发送给 handler
	 * 
	 * @param resultCode
	 * @param weibo
	 * @param action
	 */
	private void handleResult(int resultCode, Platform weibo, int action) {
		if (mHandler != null) {
			// Drops any result message still queued, so only the latest one reaches the handler.
			mHandler.removeMessages(RESULT_CODE);
			Message msg = mHandler.obtainMessage(RESULT_CODE);
			msg.arg1 = resultCode;
			msg.arg2 = action;
			msg.obj = weibo;
			msg.sendToTarget();
		}
	}

	/**
	 * 新浪微博分享
	 * 
	 * @param c
	 * @param text
	 * @param localImage
	 * @param id
	 */
	void shareSinaWeibo(Context c, String text, String localImage, int id) {
		try {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = text;
			if (!TextUtils.isEmpty(localImage)) {
				sp.imagePath = localImage;
			}

			// The outcome arrives later through mPlatformActionListener. The catch below covers
			// only exceptions thrown while setting up and starting the call.
			Platform weibo = ShareSDK.getPlatform(c, SinaWeibo.NAME);
			weibo.setPlatformActionListener(mPlatformActionListener);
			weibo.share(sp);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(c, R.string.share_result_failed, Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * 关注应用的官方微博
	 * 
	 * @param c
	 */
	public static void attentionSinaWeibo(Context c) {
		boolean attentionSina = PrefConf
				.getBoolean("sina_attentioned", true);

		String account = c.getString(R.string.third_platform_name);
		ShareSDK.initSDK(c);
		Platform weibo = ShareSDK.getPlatform(c, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i(TAG, "onError: arg1 == " + arg1 + ", arg2: " + arg2);

			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.i(TAG, "onComplete: arg1 == " + arg1 + ", arg2: " + arg2);

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i(TAG, "onCancel: arg1 == " + arg1);
			}
		});
		// The anonymous listener above only logs, so the caller gets no result from this follow
		// request.
		weibo.followFriend(account);
	}

	public class ResultListener implements PlatformActionListener {

		@Override
		public void onError(Platform weibo, int action, Throwable t) {
			// Each callback forwards its result code, the platform and the action to handleResult,
			// which passes them to mHandler.
			handleResult(RESULT_ERROR, weibo, action);
			Log.e(TAG, " onError : Name= " + weibo.getName() + ", action= "
					+ action + ",Throwable:" + t);
			t.printStackTrace();
		}

		@Override
		public void onComplete(Platform weibo, int action,
				HashMap<String, Object> res) {
			Log.d(TAG, " onComplete : Name= " + weibo.getName() + ", action= "
					+ action);
			handleResult(RESULT_COMPLETE, weibo, action);
		}

		@Override
		public void onCancel(Platform weibo, int action) {
			handleResult(RESULT_CANCEL, weibo, action);
			Log.i(TAG, " onCancel : Name= " + weibo.getName() + ", action= "
					+ action);
		}

	}

}
