/*
 * Launch screen that picks the first page to open. It opens the guide on the first branch and the
 * update introduction when StartupManager reports a version change; both branches finish this
 * screen. Otherwise it opens the page for the current user info state. A logged-in user is
 * restored before that state is read.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;

import api.AccountService;
import api.StartupManager;
import app.prefs.AppPref;

/**
 * 启动页：首次启动进引导页，版本更新后进更新介绍，否则按用户资料状态分发
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupManager startup = StartupManager.getInstance();
		// isNewUser()为true表示已经启动过
		if (!startup.isNewUser()) {
			// 新安装不需要看更新介绍
			startup.saveAppVersion();
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		} else if (startup.isVersionChanged()) {
			startActivity(new Intent(this, UpdateIntroduceActivity.class));
			finish();
		} else {
			if (AppPref.isLogin()) {
				AccountService.getInstance().restoreUser();
			}
			dispatchActivity(this, AppRoot.getUserInfoState());
		}
	}

	/**
	 * 按用户资料状态打开下一页并关闭当前页：0 无用户去登录，1 资料或方案不全去创建方案，2457 进主页
	 */
	public static void dispatchActivity(Activity activity, int userInfoState) {
		if (userInfoState == 2457) {
			MainActivity.startMain(activity);
			return;
		}
		// Only state 1 opens the plan-creation choice; any value other than 1 and 2457, not just
		// 0, leads to login.
		Intent intent = new Intent(activity,
				userInfoState == 1 ? CreatePlanOrNotActivity.class : LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
