/*
 * Launch screen: onCreate resets the app's exit flags, configures the transaction library with the
 * saved token, adds a home-screen shortcut once, then fades the start view in and lets ActManager
 * choose the next screen when the fade ends. If that leads to login, onActivityResult moves on
 * after a successful login or closes this screen when login is cancelled. Analytics and the share
 * SDK start here, and analytics sessions follow the resume and pause calls.
 */
package com.cyvofen.android.slimcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.syviza.interfaces.AnimationEndListener;
import com.syviza.log.SlimLog;
import com.syviza.os.UIHelper;
import com.syviza.widget.CopyrightView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PkgConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.LogoManager;
import com.cyvofen.android.slimcoach.manager.XiaoMiPushManager;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

import java.util.ArrayList;
import java.util.List;

import lib.queue.transaction.AbsReqTask;
import lib.queue.transaction.TransactionConf;

/**
 * <p>
 * App 启动界面。
 * </p>
 */
public class AppStart extends Activity {
	public static final String PAGE_TAG = "AppStart";
	/** 标识登陆返回结果 */
	public static final int LOGIN_RESULT_CODE = 1001;
	/** AppStart的启动请求代码 */
    public static final int APP_START_REQUEST_CODE = 0;
	protected static final String TAG = "AppStart";
	CopyrightView mCopyright;
	RelativeLayout mStartLayout;
	/** debut开关 */
	View mDebutLayout;
	ImageView mCoverImg;
	LinearLayout mLogoImgLayout;

	/**
	 * Length in milliseconds of the opening fade; moving to the next screen waits for that fade to
	 * end.
	 */
	int LOGO_TIME = 1000;
	int AD_START_TIME = 1500;

	Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before anything else so an earlier exit does not carry into this launch;
		// TransactionConf's exit flag is cleared the same way a few lines below.
		SlimApp.setExit(false);
		super.onCreate(savedInstanceState);
		SlimApp.getApp().initData();
		TransactionConf.setExitApp(false);
		View view = View.inflate(this, R.layout.app_start, null);
		UIHelper.setLaunchBg(this, view);
		setContentView(view);
		checkShortcut();
		initRes();

		initTransaction();
		// The activity list is emptied and only then is this screen registered, so it is the only
		// tracked activity when dispatchAct runs at the end of the fade.
		ActManager.clearActivityList();
		startAnimination(view);
		ActManager.addActivityList(this);
		ShareSDK.initSDK(this);
		MobclickAgent.onEvent(this, "slimStarted");

		XiaoMiPushManager.getIntance().init(SlimApp.getContext());
	}

	private void initRes() {
		mDebutLayout = findViewById(R.id.debut_layout);
		mDebutLayout
				.setVisibility(PkgConf.getDebutEnabled() ? View.VISIBLE
						: View.GONE);
		mCopyright = (CopyrightView) findViewById(R.id.copy_right);
		mStartLayout = (RelativeLayout) findViewById(R.id.start_layout);

		mLogoImgLayout = (LinearLayout) findViewById(R.id.logo_img_layout);
		mCoverImg = (ImageView) findViewById(R.id.cover_img);
		LogoManager.getLogoMgr().initLogoPic(this, mStartLayout, mCoverImg);
	}

	private void initTransaction() {
		AbsReqTask.setDebugMode(SlimLog.isDebugMode());
		TransactionConf.setDebugMode(SlimLog.isDebugMode());
		SlimApp.initOnDispatchTransactionListener();
		TransactionConf.setToken(this, PrefConf.getToken());

		// These two response codes are handed to TransactionConf as its token-error code list.
		List<String> tokenErrorCodeList = new ArrayList<String>();
		tokenErrorCodeList.add("015");
		tokenErrorCodeList.add("019");
		TransactionConf.setTokenErrorCodeList(tokenErrorCodeList);
	}

	void startAnimination(View view) {
		// Fades from 30% to full opacity over LOGO_TIME, 1000 ms; only the end event is used, and
		// it hands control to ActManager.dispatchAct.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(LOGO_TIME);
		view.startAnimation(aa);

		aa.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				ActManager.dispatchAct(AppStart.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "requestCode= " + requestCode + ",resultCode= "
				+ resultCode);

		// Only results for request code LOGIN_REQUEST_CODE are handled; all others are ignored.
		if (requestCode == LoginActivity2.LOGIN_REQUEST_CODE) {
			// The returned extras are only logged; the decision below rests on resultCode alone.
			if (data != null) {
				Bundle bundle = data
						.getBundleExtra(LoginActivity2.LOGIN_RESULT_EXTRA);
				Log.i(TAG, "login state: " + bundle.getBoolean(LoginActivity2.LOGIN_STATE_EXTRA));
			}

			// RESULT_OK moves on through ActManager.locationActivity, RESULT_CANCELED closes the
			// launch screen, and any other result code leaves it open.
			if (resultCode == RESULT_OK) {
				ActManager.locationActivity(this);
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	/**
	 * 检查是否创建短链
	 */
	void checkShortcut() {
		// The flag is written only after addShortcut returns without throwing, so a failed attempt
		// is retried on the next launch and a successful one is not repeated.
		boolean shortCutAdded = PrefConf.getBoolean("short_cut_added", false);
		if (!shortCutAdded) {
			try {
				addShortcut();
				PrefConf.setBoolean("short_cut_added", true);
				Toast.makeText(this, getText(R.string.short_cut),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加桌面快捷方式
	 */
	private void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		
		// The shortcut starts this same class with ACTION_MAIN, so tapping it goes through the
		// launch screen again.
		shortcutIntent.setClassName(this, this.getClass().getName());
		
		// 快捷方式的动作
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);

		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		sendBroadcast(shortcut);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Session tracking follows the lifecycle: onResume and onPause each report to
		// MobclickAgent after the superclass call.
		MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
