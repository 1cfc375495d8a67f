/*
 * Base class for the stage screens that holds sharing state: the captured bitmap, the saved cover
 * path, the chosen platform id and the last share error. It routes share-SDK events through one
 * Handler. handleMessage shows and saves a loaded cover image, and turns share results into toasts
 * through the subclass's handleToastText. The WeiboActionListener callbacks post toasts or empty
 * messages to that handler. Subclasses supply share() and handleToastText(), and set platformId
 * once a platform is picked.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.syviza.cache.bitmap.ImageManager;
import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ShareManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import lib.cache.bitmap.utils.ImageUtils;
import com.cyvofen.android.slimcoach.view.CurtainView;
import com.syviza.cache.bitmap.BitmapManagerBase;

import java.io.IOException;
import java.util.HashMap;

/**
 * 分享基类，处理 CurtainView 与分享回调
 * 
 */
public abstract class StageBaseActivity extends ActivityBase implements WeiboActionListener {
	private static final String TAG = "StageBaseActivity";
	Bitmap bitmap;
	RelativeLayout curtain;
	ImageManager mImageMg;
	public CurtainView mCurtain;
	ShareManager mShareManager;
	Bitmap image;
	String stage_cover_path;
	Throwable errorThrowable = null;
	/**
	 * Stays -1 until a subclass records the chosen platform. It is compared with
	 * ShareManager.platformIcons entries in onComplete and onRestart.
	 */
	int platformId = -1;
	ProgressDialog loadImgDlg = null;
	/**
	 * onComplete sends empty message 1 to the handler only while this is true.
	 */
	boolean status = true;

	/**
	 * What REQUEST_NET_RESULT_CODE carries: a loaded cover bitmap in obj. What RESULT_CODE carries: a share result, with the
	 * weibo in obj and the result code in arg1.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BitmapManagerBase.REQUEST_NET_RESULT_CODE:
				// The image is shown in the curtain's image view with an alpha animation, then
				// saved. A failed save clears stage_cover_path.
				image = (Bitmap) msg.obj;
				if (image != null && mCurtain != null) {
					ImageView view = mCurtain.getImage();
					UIHelper.setAlphaAnimation(view);
					view.setImageBitmap(image);
					stage_cover_path = stage_cover_path;
					try {
						stage_cover_path = ImageUtils.saveDestImage(image, stage_cover_path, 100);
					} catch (IOException e) {
						e.printStackTrace();
						stage_cover_path = null;
					}
					mCurtain.setImageOnClickListener(null);
				} else {
					Log.e(TAG, "REQUEST_NET_RESULT_CODE image is null !! ");
					mCurtain.setImageOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
				}

				// Posted so the loading dialog closes after this message is handled, whether or
				// not an image arrived.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loadImgDlg != null && loadImgDlg.isShowing()) {
							loadImgDlg.dismiss();
						}
					}
				});
				break;
			case ShareManager.RESULT_CODE:
				AbstractWeibo weibo = (AbstractWeibo) msg.obj;
				int resultCode = msg.arg1;
				// Results without a weibo object are ignored.
				if (weibo == null) {
					break;
				}
				switch (resultCode) {
				// Result codes: RESULT_COMPLETE reports success, RESULT_CANCEL cancel, and RESULT_ERROR failure.
				case ShareManager.RESULT_COMPLETE:
					// Success and error go through the subclass's handleToastText with the
					// platform name, so its "Email" filter applies; cancel shows its toast
					// directly.
					handleToastText(true, weibo.getName());
					break;
				case ShareManager.RESULT_CANCEL:
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastManager.show(StageBaseActivity.this, R.string.share_result_cancel);
						}
					});
					break;
				case ShareManager.RESULT_ERROR:
					handleToastText(false, weibo.getName());
					break;

				default:
					break;
				}
				break;
			}
		}
	};

	public abstract void share();

	public abstract void handleToastText(boolean status, String name);

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		// Only a "ShortMessage" error is kept, so a later onRestart check finds it, clears it, and
		// skips sending message 1.
		if ("ShortMessage".equals(weibo.getName())) {
			errorThrowable = t;
		}
		handler.post(new Runnable() {
			public void run() {
				// The throwable's message is passed as the format argument of the failure string.
				String error_text = getString(R.string.share_result_failed, t.getMessage());
				ToastManager.show(StageBaseActivity.this, error_text);
			}
		});
		Log.e(TAG, "error: Throwable =" + t.getMessage());
		t.printStackTrace();
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
		// For the platforms at platformIcons[0] and [1], an action code of 9 makes that weibo
		// follow the account named by third_platform_name.
		if (platformId == ShareManager.platformIcons[0]) {
			AbstractWeibo sinaweibo = AbstractWeibo.getWeibo(this, "SinaWeibo");
			if (action == 9) {
				String account = this.getString(R.string.third_platform_name);
				sinaweibo.followFriend(account);
			}
		}
		if (platformId == ShareManager.platformIcons[1]) {
			AbstractWeibo tencentweibo = AbstractWeibo.getWeibo(this, "TencentWeibo");
			if (action == 9) {
				String account = this.getString(R.string.third_platform_name);
				tencentweibo.followFriend(account);
				status = true;
			}
		}
		if (status) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		handler.post(new Runnable() {
			public void run() {
				ToastManager.show(StageBaseActivity.this, R.string.share_result_cancel);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the last chosen platform is platformIcons[4], waits 1000 ms after the activity
		// returns, then sends message 1 if no error was recorded, or clears the recorded error
		// otherwise.
		if (platformId == ShareManager.platformIcons[4]) {
			handler.postDelayed(new Runnable() {
				public void run() {
					if (errorThrowable == null) {
						// 如果有异常,就不发成功了...
						handler.sendEmptyMessage(1);
					} else {
						errorThrowable = null;
					}
				}
			}, 1000);
		}
	}
}
