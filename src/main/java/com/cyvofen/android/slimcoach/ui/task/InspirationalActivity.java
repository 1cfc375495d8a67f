/*
 * Shows the motivational lesson for one plan day. A cached Inspirational record or a server fetch
 * supplies an image URL, ImageManager loads that image into the curtain view, and the bitmap is
 * saved as a JPEG that the share button passes to ShareManager. Results arrive later through
 * observer and handler callbacks, so mInspirat, image and sharePath are filled in over time rather
 * than during onCreate. If a fetch fails, the screen falls back to a random stored record, then
 * retries, and after two requests shows a bundled default picture.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sharesdk.framework.AbstractWeibo;

import com.google.gson.reflect.TypeToken;
import com.syviza.cache.bitmap.ImageManager;
import com.syviza.log.SlimLog;
import com.syviza.os.UIHelper;
import com.syviza.transaction.AbsReqTask;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.gson.GsonError;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.req.LizhiBean;
import com.cyvofen.android.slimcoach.bean.task.Inspirational;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.api.IInspirational;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnCompleteListener;
import com.cyvofen.android.slimcoach.manager.ShareManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import lib.cache.bitmap.utils.ImageUtils;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.syviza.cache.bitmap.BitmapManagerBase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 励志课程界面
 *
 */
public class InspirationalActivity extends TaskSubActivityBase {
	private static final String TAG = "InspirationalActivity";
	IInspirational<Inspirational> mDao;
	ImageManager mImageMg;
	ImageButton mShareBtn;
	ShareManager mShareManager = null;
	Inspirational mInspirat = null;
	String mImageUrl = null;
	Bitmap image = null;
	String sharePath = null;
	ProgressDialog loadImgDlg = null;
	/**
	 * Counts server requests since the last reset. handleLizhiBean retries only while the count is
	 * below 2, and reqListener sets it back to 0, so a manual tap gets a fresh pair of attempts.
	 */
	int reqTimeCount = 0;

	View.OnClickListener reqListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reqTimeCount = 0;
			requestData(mDayId);
		}
	};


	/**
	 * Sharing needs both the decoded bitmap and the file written from it. If the save in
	 * handleMessage failed, sharePath is null and only a toast appears. The share call itself is
	 * posted 100 ms later instead of running inside the click.
	 */
	void share() {
		if (!NetWork.checkConnected(this)){return;}
		if (image == null || TextUtils.isEmpty(sharePath)) {
			ToastManager.show(this, R.string.image_invalid);
			return;
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String text = getString(R.string.share_inspirational_text);
				OnCompleteListener IComplete = new OnCompleteListener() {

					@Override
					public void onComplete(boolean isSucess, int platformId, Object obj) {
						if (platformId == ShareManager.platformIcons[4]){
							handleToastText(true, "message");
						}
					}
				};
				mShareManager.share(InspirationalActivity.this, text, sharePath, IComplete);
			}
		}, 100l);
	}

	/**
	 * Takes two kinds of message: bitmaps from loadImage, and share results from the ShareManager
	 * that onCreate built with this handler.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 图片加载结果
			case BitmapManagerBase.REQUEST_NET_RESULT_CODE:
				image = (Bitmap) msg.obj;
				if (image != null && mCurtain != null) {
					ImageView img = mCurtain.getImage();
					UIHelper.setAlphaAnimation(img);
					img.setImageBitmap(image);

					// The file name carries the day id, so day 12 gives slim_share_lizhi_12.jpg in
					// the lizhi media folder. saveDestImage returns the path it actually used, and
					// an IOException clears sharePath so that share() refuses.
					sharePath = MediaUtils.getLizhiPath() + "/slim_share_lizhi_" + mTask.getDayId() +".jpg";
					try {
						sharePath = ImageUtils.saveDestImage(image, sharePath, 100);
					} catch (IOException e) {
						e.printStackTrace();
						sharePath = null;
					}
					// Once an image is shown, the tap handler is removed. On a null bitmap the
					// else branch instead makes a tap on the curtain reload the same mImageUrl.
					mCurtain.setImageOnClickListener(null);
				} else {
					Log.e(TAG, "REQUEST_NET_RESULT_CODE image is null !! ");
					mCurtain.setImageOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadImage(mImageUrl);
						}
					});
				}

				// Posted so that any loading dialog closes whether or not a bitmap arrived.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (loadImgDlg != null && loadImgDlg.isShowing()) {
							loadImgDlg.dismiss();
						}
					}
				});
				break;
			// 分享回调
			case ShareManager.RESULT_CODE:
				AbstractWeibo weibo = (AbstractWeibo) msg.obj;
				// arg1 carries the share result: RESULT_ERROR, RESULT_CANCEL and RESULT_COMPLETE. Other codes, and a null
				// weibo, show nothing.
				int result = msg.arg1;
				if (weibo != null) {
					switch (result) {
					case ShareManager.RESULT_ERROR:
						handleToastText(false, weibo.getName());
						break;
					case ShareManager.RESULT_CANCEL:
						handler.post(new Runnable() {

							@Override
							public void run() {
								ToastManager.show(InspirationalActivity.this, R.string.share_result_cancel);
							}
						});
						break;
					case ShareManager.RESULT_COMPLETE:
						handleToastText(true, weibo.getName());
						break;
					default:
						break;
					}
				}
				break;
			}
		}
	};

	/**
	 * Email results never show a toast. The flag picks the string directly: true shows
	 * share_result_success and false shows share_result_failed, and the toast is posted to the
	 * handler's thread.
	 */
	void handleToastText(final boolean isFail, String plantFormName) {


		if ("Email".equals(plantFormName)) return;

		handler.post(new Runnable() {

			@Override
			public void run() {
				int resId = isFail ? R.string.share_result_success : R.string.share_result_failed;
				String text = getString(resId);
				ToastManager.show(InspirationalActivity.this, text);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspirational);
		mDao = Dao.getInspirationalDao();
		mImageMg = ImageManager.get(this);
		mShareManager = new ShareManager(this, handler);
		init();
	}

	/**
	 * If the day already has a record, it is shown after 100 ms, and the server is still asked
	 * when the task is not done. The download dialog appears only when requestData actually
	 * started a request.
	 */
	public void init() {
		super.initBase();

		mShareBtn = (ImageButton) findViewById(R.id.action_btn_1);
		mShareBtn.setOnClickListener(this);
		mShareBtn.setBackgroundResource(R.drawable.bar_share_bg);
		mShareBtn.setVisibility(View.VISIBLE);

		mStateBtn.setText(R.string.i_can_do);
		mInspirat = mDao.getInspirational(mDayId);

		if (mInspirat != null) {
			handler.postDelayed(updateViewRunnable, 100l);
		}

		if (!mTask.isDone()) {
			if (requestData(mDayId)) {
				showDownLoadDlg();
			}
		}


	}

	@Override
	public void updateView() {
		if (mInspirat != null && !TextUtils.isEmpty(mInspirat.getImgUrl())) {
			mImageUrl = mInspirat.getImgUrl();
			// "default" is the marker handleLizhiBean sets after its retries run out. It shows the
			// bundled contrast_img instead of loading a URL.
			if ("default".equals(mImageUrl)) {
				mCurtain.setBackgroundResource(R.drawable.contrast_img);
			} else {
				mCurtain.setImageOnClickListener(null);
				loadImage(mImageUrl);
			}

		} else {
			mStateBtn.setEnabled(false);
			mCurtain.setImageOnClickListener(reqListener);
		}


		// This runs last, so in both branches the button's enabled state follows connectivity.
		mStateBtn.setEnabled(NetWork.isConnected(this));

	}

	void loadImage(String imgUrl) {
		// The bitmap comes back to handler as message REQUEST_NET_RESULT_CODE.
		mImageMg.loadBitmapForExternal(this, imgUrl, handler, true, true);
	}

	/**
	 * 请求数据
	 *
	 * @param dayId
	 */
	boolean requestData(final int dayId) {
		// When offline, returns false without making a request. Callers use this result to decide
		// whether to show or dismiss the download dialog.
		if (!NetWork.checkConnected(this)) {
			return false;
		}

		Observer observer = new Observer() {

			@Override
			public void post(int taskId, Object rst) {
				LizhiBean lizhiBean = (LizhiBean) rst;
				handleLizhiBean(lizhiBean);
			}
		};

		AbsReqTask<String> req = new ReqPostTask(this, observer) {

			@Override
			public Map<String, String> formatData() {
				Map<String, String> data = formatDataBase();
				data.put("slimDay", String.valueOf(dayId));
				return data;
			}

			@Override
			public Type parseType() {
				return new TypeToken<LizhiBean>() {
				}.getType();
			}
		};
		req.execute(ServerUrl.getLizhi);
		reqTimeCount++;

		return true;

	}

	/**
	 * 处理服务端励志课程数据
	 *
	 * @param lizhiBean
	 */
	void handleLizhiBean(LizhiBean lizhiBean) {
		SlimLog.d(TAG, "handle :" + "lizhiBean= " + lizhiBean);

		GsonError error = new GsonError();

		//1 无网络 取随机励志课程
		//2 服务器错误
		//3 获取成功  得到服务器数据
		if (lizhiBean != null) {
			// A successful reply is saved locally, and setLastLzid runs only when save did not
			// return -1. The record becomes mInspirat even if the save failed.
			if (lizhiBean.isSuccess()) {
				LizhiBean.Lizhi newLizhi = lizhiBean.getData().getLizhi();
				String id = newLizhi.getId();
				String imgUrl = newLizhi.getImg();

				Inspirational inspirational = new Inspirational();
				inspirational.setLzId(id);
				inspirational.setImgUrl(imgUrl);
				inspirational.setDayId(mDayId);
				inspirational.setGender(UserInfo.get().getGender() + "");

				long rst = mDao.save(inspirational);
				if (rst != -1) {
					mDao.setLastLzid(id);
				}

				mInspirat = inspirational;
			} else {
				//error content
				error = lizhiBean.getError();
			}

		} else {
			// A null bean means using a random locally stored record instead; this can itself be
			// null when none are stored.
			mInspirat = mDao.getRandomInspirational();

			SlimLog.i(TAG, "Random mInspirat= " + mInspirat);
		}

		if (mInspirat == null) {
			// Trace: the first request sets reqTimeCount to 1, so a failure here schedules one
			// retry 2000 ms later. That retry sets the count to 2, so a second failure falls
			// through to the default branch. If the retry cannot start because the device is
			// offline, the last error is shown and the dialog closed.
			if (reqTimeCount < 2) {
				final GsonError lastError = error;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!InspirationalActivity.this.requestData(mDayId)) {
							toastDownloadError(lastError);
							handler.postDelayed(dismissDownloadDlg, 500l);
						}
					}
				}, 2000l);
			}else{//no data after retries, show default image
				handler.postDelayed(dismissDownloadDlg,500l);
				// A placeholder with the "default" URL makes updateView show the bundled image.
				mInspirat = new Inspirational();
				mInspirat.setImgUrl("default");
				handler.postDelayed(updateViewRunnable, 100l);
				toastDownloadError(error);
			}

		}else{
			handler.postDelayed(updateViewRunnable, 100l);
			handler.postDelayed(dismissDownloadDlg,500l);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Sends message 1 to the base mHandler without checking any answer.
		case R.id.state_btn:
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.action_btn_1:
			share();
			break;
		default:
			break;
		}
	}

	@Override
	public TaskLog getNewLog() {
		return getLogBase();
	}


}
