/*
 * Plays one fitness video passed in the launching intent and shows its title, duration,
 * description and text. initData reads the bean and initView binds the views, and the player is
 * set up on the first onResume. Stop, destroy and back presses go through VideoPlayerManager. A
 * connectivity receiver is registered once the video is prepared and dropped on completion or
 * destroy. When a mobile connection is found and mobile data has not been allowed, it posts a
 * NetChangeEvent that pauses playback and asks whether to continue over mobile data.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.LogUtil;
import com.xiao.nicevideoplayer.PlayerCallback;
import com.xiao.nicevideoplayer.VideoPlayerManager;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.event.NetChangeEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import java.util.Timer;
import java.util.TimerTask;

public class FitVideoDetailActivity extends BaseFragmentActivity implements PlayerCallback {

	private static final String TAG = FitVideoDetailActivity.class.getSimpleName();

	private FitVideoListBean.DataBean videoData;
	private NiceVideoPlayer player;
	private TextView titleView;
	private TextView timeView;
	private TextView descView;
	private TextView contentView;
	/**
	 * Guards both register and unregister, so the receiver is not registered twice or unregistered
	 * while not registered.
	 */
	private boolean receiverRegistered;
	private SelectDialog2 mobileDataDialog;
	/**
	 * Set once the user agrees in the dialog; after that, mobile connections no longer raise a
	 * NetChangeEvent.
	 */
	private boolean allowMobileData;
	private boolean contentSetUp;

	/**
	 * Starts without a bean, so the screen closes itself when the player would be set up on first
	 * resume.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, FitVideoDetailActivity.class));
	}

	public static void start(Context context, FitVideoListBean.DataBean bean) {
		Intent intent = new Intent(context, FitVideoDetailActivity.class);
		intent.putExtra("data", bean);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		videoData = (FitVideoListBean.DataBean) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_fit_video_detail);
		// finish() only marks the activity to close, so the action bar and views below are still
		// bound.
		if (!NetWork.isConnected(this)) {
			ToastUtil.show(R.string.network_error);
			finish();
		}

		setupActionBar();

		// Binds the player and text views that createPasswordTipDialog, run from onResume, relies
		// on.
		checkAutoLogin();
	}

	private void checkAutoLogin() {
		player = (NiceVideoPlayer) findViewById(R.id.player);
		player.setPlayerType(222);
		player.continueFromLastPosition(false);
		titleView = (TextView) findViewById(R.id.tv_title);
		timeView = (TextView) findViewById(R.id.tv_time);
		descView = (TextView) findViewById(R.id.tv_desc);
		contentView = (TextView) findViewById(R.id.tv_content);
	}

	/**
	 * Hands the video URL and a controller to the player, loads the pic_2 cover into the
	 * controller and fills the texts. Any exception is logged, shows a network toast and closes
	 * the screen; a null bean closes it as well.
	 */
	private void createPasswordTipDialog() {
		if (videoData != null) {
			try {
				player.setUp(videoData.getUrl(), null);
				TxVideoPlayerController controller = new TxVideoPlayerController(this);
				// The activity receives the player callbacks, and these drive the receiver
				// registration.
				controller.setPlayListener(this);
				ImageLoader.getInstance().displayImage(videoData.getPic_2(), controller.imageView());
				player.setController(controller);

				titleView.setText(videoData.getTitle());
				timeView.setText(formatDuration(videoData.getDuration()));
				descView.setText(videoData.getDescribe());
				contentView.setText(videoData.getContent());
			} catch (Exception e) {
				LogUtils.error(this, TAG, "refreshUI error", e);
				ToastUtil.show("网络异常，请稍后重试");
				finish();
			}
		} else {
			finish();
		}
	}

	private void setupActionBar() {
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResume");
		// Runs on the first resume only, so returning to the screen keeps the player and its
		// position.
		if (!contentSetUp) {
			contentSetUp = true;
			createPasswordTipDialog();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.debug(TAG, "onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses playback whenever the screen is no longer visible.
		VideoPlayerManager.getInstance().pauseCurrent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and also drops the receiver if playback never completed.
		VideoPlayerManager.getInstance().releaseCurrent();
		if (receiverRegistered) {
			unregisterReceiver(networkReceiver);
		}
	}


	@Override
	public void onBackPressed() {
		// The player manager gets the first chance to consume the back press.
		if (VideoPlayerManager.getInstance().handleBackPress()) {
			return;
		}
		super.onBackPressed();
	}


	/**
	 * Turns a duration in seconds into minutes'seconds" with no zero padding, so "125" gives 2'5".
	 * Text that is not an integer, including null, is logged and returns "0".
	 */
	private String formatDuration(String time) {

		String duration = "0";
		try {
			int main = Integer.parseInt(time);
			int seconds = main % 60;
			duration = (main / 60) + "'" + seconds + "\"";
		} catch (Exception e) {
			LogUtils.error(this, TAG, "convertSecond error", e);
		}

		return duration;
	}

	@Override
	public void onPrepared() {
		if (!receiverRegistered) {
			// Only one registration is made even if onPrepared is called again.
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听net_work状态
			registerReceiver(networkReceiver, filter); //注册广播接收者
			receiverRegistered = true;
		}
	}

	@Override
	public void onCompleted() {
		if (receiverRegistered) {
			unregisterReceiver(networkReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onFullScreenChanged(boolean fullScreen) {
		// Mobile data consent comes only from the dialog, so fullscreen changes leave it as is.
	}

	/**
	 * Each connectivity broadcast schedules a check 2 seconds later on a one-shot Timer thread;
	 * network types 0 and 1 are ConnectivityManager's TYPE_MOBILE and TYPE_WIFI. Only the mobile
	 * case acts: if it is connected and mobile data is not yet allowed, a NetChangeEvent is
	 * posted. The other branches just log.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			LogUtil.d("mNetReceiver onReceive");
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Cancelling on the first run ends the timer thread after this single
						// check.
						timer.cancel();
						ConnectivityManager cManager = (ConnectivityManager) context.getSystemService("connectivity");
						NetworkInfo iInfo = cManager.getActiveNetworkInfo();

						if (iInfo == null) {
							LogUtil.d("当前的网络连接不可用");
						} else {
							if (iInfo.isAvailable()) {
								LogUtil.d("当前的网络连接可用");
							} else {
								LogUtil.d("当前的网络连接不可用");
							}
							NetworkInfo mobileInfo = cManager.getNetworkInfo(0);
							NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
							if (NetworkInfo.State.CONNECTED == gprs) {
								LogUtil.d("GPRS网络已连接");
								if (!allowMobileData) {
									// Posted from the timer thread; onEventMainThread receives it
									// on the main thread, where the dialog and the player can be
									// used.
									EventBus.getDefault().post(new NetChangeEvent(true));
								}
							}
							NetworkInfo.State wifi = cManager.getNetworkInfo(1).getState();
							if (NetworkInfo.State.CONNECTED == wifi) {
								LogUtil.d("WIFI网络已连接");
							}
						}

					}
				};

				timer.schedule(task, 2000);

			}
		}
	};

	public void onEventMainThread(NetChangeEvent event) {
		if (event.isEnabled()) {
			// Playback is paused before asking, so nothing plays over mobile data until the user
			// answers.
			VideoPlayerManager.getInstance().pauseCurrent();
			showMobileDialog();
		}
	}

	/**
	 * The dialog is built once and reused. onDown only dismisses it and leaves playback paused,
	 * while onUp resumes playback and records consent, so later mobile connections do not ask
	 * again.
	 */
	private void showMobileDialog() {
		if (mobileDataDialog == null) {
			mobileDataDialog = new SelectDialog2(this);
			mobileDataDialog.setCanceledOnTouchOutside(true);
			mobileDataDialog.setContent("当前处于非wifi环境,是否使用流量继续观看？");
			mobileDataDialog.setLeftText("放弃");
			mobileDataDialog.setRightText("继续");
			mobileDataDialog.setListener(new TouchListener() {
				@Override
				public void onDown(View view, int action, int edge, Object obj) {
					mobileDataDialog.dismiss();
				}

				@Override
				public void onUp(View view, int action, int edge, Object obj) {
					VideoPlayerManager.getInstance().resumeCurrent();
					allowMobileData = true;
					mobileDataDialog.dismiss();
				}
			});
		}
		// Prevents showing the dialog again when more events arrive while it is open.
		if (!mobileDataDialog.isShowing()) {
			mobileDataDialog.show();
		}
	}
}
