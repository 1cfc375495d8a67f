/*
 * Shows and edits the signed-in user's profile: avatar, nickname, manifesto, account and password
 * entries, level badge and authentication state. Each resume re-reads the user from AppRoot into
 * the setting bars and asks AuthApi for the authentication status, which comes back through
 * onEventMainThread and is kept in authStatus. The avatar runs from a picker through a 1:1 crop
 * and compression to an ImagePostTask upload; a successful reply stores the new URL and redraws
 * through updateAvatar, which prefers the locally saved file. Tapping the authentication row
 * before any status has arrived sets pendingAuthOpen, shows a loading dialog and fetches; the next
 * status event then finishes the open.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.biz.base.ApiErrorHandler;
import com.cyvofen.android.slimcoach.biz.base.ErrorInfo;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.AuthStatusEvent;
import com.cyvofen.android.slimcoach.event.UpHeadEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.ManifestoActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.NicknameActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.PasswordActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.MaskCircleImageView;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.MediaUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.AccountService;
import api.AuthApi;
import api.SlimApi;
import api.StartupManager;

import listener.EmptyActionBarListener;

import app.prefs.AppPref;
import app.file.AppStorage;
import app.task.ImagePostTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	public final static String TAG = UserInfoActivity.class.getSimpleName();

	private ActionBar actionBar;

	/**
	 * Bound in createPasswordTipDialog; the account and password bars are hidden unless the stored
	 * username passes NumberUtils.isValidAccount.
	 */
	private SettingBar nameBar, accountBar, statusBar, passwordBar;
	/**
	 * 头像
	 */
	private MaskCircleImageView avatarView;
	/**
	 * 账号
	 */
	private String phone;
	/**
	 * Copies of the user's fields, re-read from AppRoot on each resume; updateAuthState reads
	 * manifesto to decide whether to swap in the hint text.
	 */
	private String nickname;
	private String manifesto;

	private User user;

	/**
	 * 认证图标
	 */
	private ImageView authIcon;

	/**
	 * 认证文字
	 */
	private TextView authText;

	/**
	 * 默认头像
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default)
			.showImageOnLoading(R.drawable.user_avatar_default)
			.showImageForEmptyUri(R.drawable.user_avatar_default)
			.cacheInMemory(false).cacheOnDisk(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Stays null until an enabled AuthStatusEvent arrives; while null, onClick sends status 0 to
	 * ManifestoActivity and openAuthentication fetches instead of opening.
	 */
	private AuthStatusBean authStatus;

	@Override
	protected void initBeforeData() {
		user = AppRoot.getUser();
	}

	@Override
	protected void initAfterData() {
		phone = user.getUsername();
		nickname = user.getNickname();
		manifesto = user.getManifesto();
	}

	/**
	 * Avatar flow: REQUEST_PICK_AVATAR returns the picked image, which is cropped into the avatar
	 * file; REQUEST_CROP_AVATAR then compresses and uploads that file.
	 */
	public final static int REQUEST_PICK_AVATAR = 14, REQUEST_CROP_AVATAR = 15;

	/**
	 * Set when the authentication row is tapped before authStatus exists, so that the next enabled
	 * status event opens the matching screen and the loading dialog is dismissed.
	 */
	private boolean pendingAuthOpen = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_info);
		findViewById(R.id.llyt_old_user_info).setVisibility(View.GONE);
		// Wires the action bar's left button to finish().
		checkAutoLogin();
		createPasswordTipDialog();

		initAuthViews();

		findViewById(R.id.rlyt_title).setOnClickListener(this);
		findViewById(R.id.rlyt_avatar).setOnClickListener(this);
		ImageView Level = (ImageView) findViewById(R.id.iv_level);

		HonorInfo honorInfo= AppRoot.getHonorInfo();

		if (honorInfo!=null) {
			ImageLoader.getInstance().displayImage(honorInfo.getCurrentLevel(),Level);
		}

		// Reads the user from AppRoot again rather than the user field; the avatar view is bound
		// in initAuthViews just above.
		updateAvatar(AppRoot.getUser().getAvatar());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// Refreshed on every resume so edits made in NicknameActivity or ManifestoActivity appear
		// on return; the status fetch below answers through onEventMainThread.
		refreshNickname();
		refreshStatus();
		LogUtils.debug("-----------------", "UserInfo onResume");
		AuthApi.getInstance().fetchAuthStatus();
	}

	private void checkAutoLogin() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new EmptyActionBarListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void createPasswordTipDialog() {
		accountBar = (SettingBar) findViewById(R.id.sb_account);
		nameBar = (SettingBar) findViewById(R.id.sb_name);
		statusBar = (SettingBar) findViewById(R.id.sb_status);
		passwordBar = (SettingBar) findViewById(R.id.sb_psw);
		nameBar.setOnClickListener(this);
		statusBar.setOnClickListener(this);
		// Uses phone as read from the user in initAfterData; for an account that fails the check,
		// both the account and password rows are hidden and the password row gets no click
		// listener.
		if (NumberUtils.isValidAccount(phone)) {
			accountBar.setRightText(phone);
			passwordBar.setOnClickListener(this);

			passwordBar.setRightText(resources
					.getString(R.string.click_to_alter));

		} else {
			accountBar.setVisibility(View.GONE);
			passwordBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化认证模块
	 */
	private void initAuthViews() {
		findViewById(R.id.rlyt_authenticate).setOnClickListener(this);
		authIcon = (ImageView) findViewById(R.id.iv_authenticate);
		authText = (TextView) findViewById(R.id.tv_auth_state);
		avatarView = (MaskCircleImageView) findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(this);
	}

	/**
	 * Empty nicknames show the "click to set" prompt instead of a blank value.
	 */
	private void refreshNickname() {
		user = AppRoot.getUser();
		nickname = user.getNickname();
		if (TextUtils.isEmpty(nickname)) {
			nameBar.setRightText(resources.getString(R.string.click_to_set));
		} else {
			nameBar.setRightText(user.getNickname());
		}
	}

	private void refreshStatus() {
		user = AppRoot.getUser();
		manifesto = user.getManifesto();
		if (TextUtils.isEmpty(manifesto)) {
			statusBar.setRightText(resources.getString(R.string.click_to_set));
		} else {
			// Long manifestos are shortened by NumberUtils.truncateText; updateAuthState may later
			// replace this text with a hint.
			statusBar.setRightText(NumberUtils.truncateText(user.getManifesto()));
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves all cases; only the branches that start an activity give it a target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rlyt_avatar:
		case R.id.iv_avatar:
			MobclickAgent.onEvent(UserInfoActivity.this, "clk_head");
			// Picking is offered only while connected, since the cropped result is uploaded at
			// once; offline the toast names the avatar as the field that needs the network.
			if (NetWork.isConnected()) {
				StartupManager.initLockTimeout();
				AdClickHandler.pickImage(this, REQUEST_PICK_AVATAR);
			} else {
				ToastUtil.showCenterToast(getString(
						R.string.edit_text_net_disable_msg,
						getString(R.string.user_info_avatar)));
			}

			break;
		case R.id.sb_name:
			intent.setClass(UserInfoActivity.this, NicknameActivity.class);
			startActivity(intent);
			break;
		case R.id.sb_status:

			intent.setClass(this, ManifestoActivity.class);
			// ManifestoActivity gets the authentication status, or 0 (the unauthenticated value
			// used in updateAuthState) when none has been fetched.
			if (authStatus != null) {
				intent.putExtra("status", authStatus.getData().getStatus());
			} else {
				intent.putExtra("status", 0);
			}
			startActivity(intent);
			break;
		case R.id.rlyt_title:
			intent.setClass(UserInfoActivity.this, UserInfoLevelActivity.class);
			startActivity(intent);
			break;
		case R.id.sb_psw:
			intent.setClass(UserInfoActivity.this, PasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rlyt_authenticate:
			openAuthentication();
			break;
		default:
			break;
		}
	}

	/**
	 * 认证申请按钮
	 */
	private void openAuthentication() {
		// Status 0 opens the application form; any other status opens the result screen with the
		// whole bean passed as a Serializable extra.
		if (authStatus != null) {
			pendingAuthOpen = false;
			Intent intent = new Intent();
			if (authStatus.getData().getStatus() == 0) {
				intent.setClass(this, AuthenticateApplyActivity.class);
			} else {
				intent.setClass(this, AuthenticateResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", authStatus);
				intent.putExtras(bundle);
			}
			startActivity(intent);
		} else {
			// No status yet: flag the open as pending and fetch; onEventMainThread calls back here
			// once a status arrives, and then authStatus is set so this branch is not taken again.
			pendingAuthOpen = true;
			showLoading(R.string.loading_get_data);
			AuthApi.getInstance().fetchAuthStatus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * Called on the main thread by EventBus for each AuthStatusEvent, both from the resume fetch
	 * and from a pending open.
	 */
	public void onEventMainThread(AuthStatusEvent event) {
		LogUtils.debug("-----------------", "UserInfo AuthStatusEvent");
		// Dismissed for every event while an open is pending, including failures, so the dialog
		// from openAuthentication does not stay up.
		if (pendingAuthOpen) {
			dismissLoading();
		}
		// An enabled event carries a status: store it, redraw the badge, and finish any pending
		// open. A finished but not enabled event runs showLoginIfNeeded.
		if (event.isEnabled()) {
			authStatus = event.getAuthStatus();
			updateAuthState();
			if (pendingAuthOpen) {
				openAuthentication();
			}
		} else if (event.isFinished()) {
			showLoginIfNeeded();
		}
	}

	/**
	 * 设置认证状态
	 */
	private void updateAuthState() {
		// Null authStatus is treated as status 0, not authenticated.
		int status = 0;
		if (authStatus == null) {
			status = 0;
		} else {
			status = authStatus.getData().getStatus();
		}
		// Authenticated users (status 2) see the row labelled as an introduction; every other
		// status keeps the manifesto label.
		if (status == 2) {
			statusBar.setLeftText(getString(R.string.user_info_introduce));
		} else {
			statusBar.setLeftText(getString(R.string.user_info_manifesto));
		}
		switch (status) {
		case 0: // 未认证
			authText.setText("");
			authIcon.setImageResource(R.drawable.ic_user_auth_default);
			break;

		case 1: // 认证中
			authText.setText("正在认证中...");
			authIcon.setImageResource(R.drawable.ic_user_auth_apply);
			break;

		case 2: // 认证成功
			authText.setText("认证已通过");
			authIcon.setImageResource(R.drawable.ic_user_auth_pass);
			break;

		case 3: // 认证撤销
			authText.setText("认证被撤销");
			authIcon.setImageResource(R.drawable.ic_user_auth_revoke);
			break;

		case 4: // 申请被拒绝
			authText.setText("申请被拒绝");
			authIcon.setImageResource(R.drawable.ic_user_auth_refuse);
			break;

		default:
			authText.setText("");
			authIcon.setImageResource(R.drawable.ic_user_auth_default);
			break;
		}
		// While the user is not authenticated (status other than 2), a manifesto longer than 18
		// characters is shown as the hint text; the stored value stays. Authenticated users see
		// longer text.
		if (!TextUtils.isEmpty(manifesto)) {
			if (status != 2) {
				if (manifesto.length() > 18) {
					statusBar.setRightText(getString(R.string.user_info_manifesto_hint));
				}
			}
		}
	}

	/**
	 * 更新头像
	 */
	private void updateAvatar(String url) {
		LogUtils.debug(TAG, " updateAvatar ");
		// Invalid or null URLs show the default avatar. A valid URL equal to the last saved one,
		// with the cached file present, is drawn from local storage; otherwise it is downloaded.
		if (URLUtil.isValidUrl(url)) {
			if (url.equals(AppPref.getAvatarUrl())
					&& AppStorage.isFileExists(AppStorage.getAvatarImageUri()
							.getPath())) {

				LogUtils.debug(TAG, " updateAvatar  Local ");

				ImageLoader.getInstance().displayImage(
						NumberUtils.uriToBaseString(AppStorage
								.getAvatarImageUri()), avatarView,
						avatarOptions);
			} else {
				// loadImage does not bind to a view, so each listener callback sets avatarView
				// itself; start, failure and cancel all show the default image.
				ImageLoader.getInstance().loadImage(url, avatarOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								avatarView
										.setImageResource(R.drawable.user_avatar_default);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								avatarView
										.setImageResource(R.drawable.user_avatar_default);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The downloaded bitmap is written to the avatar file, and the URL
								// is recorded only if the write succeeds, so the next call with
								// the same URL takes the local branch.
								if (MediaUtils.saveBitmap(loadedImage,
										AppStorage.getAvatarImageUri()
												.getPath(), false)) {
									AppPref.setAvatarUrl(url);
								}
								avatarView.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								avatarView
										.setImageResource(R.drawable.user_avatar_default);
							}
						});
			}
		} else {
			avatarView.setImageResource(R.drawable.user_avatar_default);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_PICK_AVATAR:

				if (data != null) {
					// The picked image is cropped to a square of at most 720 by 720 and written to
					// the avatar file, whose result comes back as REQUEST_CROP_AVATAR.
					Crop.of(data.getData(),
							AppStorage.getAvatarImageUri()).withAspect(1, 1)
							.withMaxSize(720, 720).start(this, REQUEST_CROP_AVATAR);
				}
				break;
			case REQUEST_CROP_AVATAR:
				// The cropped file is compressed in place against a 720 limit; only on success is
				// the loading dialog shown and the upload started, otherwise a crop-failed toast
				// appears.
				if (MediaUtils.compressAvatar(AppStorage.getAvatarImageUri(),
						720.0F)) {
					showLoading(R.string.loading_upload_avatar);
					uploadAvatar(ApiUrls.getLinkP(), AppStorage
							.getAvatarImageUri().getPath());
				} else {
					ToastUtil.showToast(R.string.toast_crop_avatar_failed);
				}
				break;
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private void cropAvatarFromUri(Uri uri) {
		final String filePath = ImageUtils.getPathFromUri(AppRoot.getContext(), uri);
		Log.e("mmm", "filepath=" + filePath);
		final int degree = ImageUtils.readPictureDegree(filePath);
		Log.e("mmm", "degree=" + degree);
		final Bitmap bitmap = ImageUtils.rotateBitmap(
				ImageUtils.decodeBitmapFromUri(AppRoot.getContext(), uri), degree);
		ImageUtils.saveBitmap(bitmap, AppStorage.getAvatarImageUri().getPath());

		Crop.of(AppStorage.getAvatarImageUri(),
				AppStorage.getAvatarImageUri()).withAspect(1, 1).withMaxSize(720, 720)
				.start(this, REQUEST_CROP_AVATAR);
	}

	/**
	 * 上传头像
	 */
	void uploadAvatar(String postUrl, String imagePath) {
		// The only form field is the stored token; ImagePostTask posts the image at imagePath to
		// postUrl.
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("token", AppPref.getToken());
		new ImagePostTask(this, postUrl, imagePath, fields) {
			@Override
			public void onUploadFinished(String result) {
				LogUtils.debug(TAG, "result: " + result);
				try {
					// Expected reply: "success" equal to 1 with the new avatar URL in "data".
					// Anything else is read from "error". A parse failure or a missing "success"
					// or "error" lands in the catch and shows the upload-failed toast.
					JSONObject json = new JSONObject(result);
					int success = json.getInt("success");
					final String url = json.optString("data");
					final User user = AppRoot.getUser();
					// All three must hold: a logged-in user, success equal to 1, and a valid URL
					// in data; otherwise the reply is treated as an error.
					if (user != null && success == 1 && URLUtil.isValidUrl(url)) {
						AppPref.setAvatarUrl(url);
						user.setAvatar(url);
						LogUtils.debug(TAG, "url: " + url);
						// The new avatar URL is put on the user object, persisted through
						// AccountService, and member info is fetched again from the server.
						SlimApi.getInstance(UserInfoActivity.this)
								.fetchMemberInfo();
						AccountService.getInstance().saveUser(user);
						runOnActivity(UserInfoActivity.this, new Runnable() {

							@Override
							public void run() {
								// AppPref now holds this URL and the uploaded crop is in the
								// avatar file, so updateAvatar draws the local file without
								// downloading; UpHeadEvent(true) tells other subscribers the
								// avatar changed.
								updateAvatar(url);
								UpHeadEvent mev = new UpHeadEvent(true);
								EventBus.getDefault().post(mev);
							}
						});
					} else {
						// A null ErrorInfo shows no toast; a force-logout error runs
						// showLoginIfNeeded after its toast is queued.
						final ErrorInfo errorInfo = ApiErrorHandler
								.buildErrorInfo(UserInfoActivity.this,
										json.getJSONObject("error"));
						if (errorInfo != null) {
							runOnActivity(UserInfoActivity.this, new Runnable() {

								@Override
								public void run() {
									ToastUtil.showCenterToast(errorInfo
											.getMessage());
								}
							});
							if (errorInfo.isForceLogout()) {
								showLoginIfNeeded();
							}
						}
					}
				} catch (Exception e) {
					runOnActivity(UserInfoActivity.this, new Runnable() {

						@Override
						public void run() {
							ToastUtil.showToast(R.string.toast_upload_fail);
						}
					});
				}
				// Runs after the success, error and exception paths alike, so the upload dialog
				// from onActivityResult always closes.
				runOnActivity(UserInfoActivity.this, new Runnable() {

					@Override
					public void run() {
						dismissLoading();
					}
				});
			}
		}.startUpload();
	}

	/**
	 * Sends the task to the activity's UI thread through runOnUiThread, so view updates from the
	 * upload callback run there; nothing happens when activity is null.
	 */
	private void runOnActivity(Activity activity, Runnable task) {
		if (activity != null) {
			activity.runOnUiThread(task);
		}
	}

}
