/*
 * Process-wide state for the newer screens, mostly static: the greenDAO session, the current user,
 * honor info, the ad list and the two unread-message counts, read and written from anywhere. One
 * shared instance carries per-flow fields such as the pending payment order and a few screen
 * flags. getDaoSession returns null until init has run. As lifecycle callbacks, it stamps the time
 * whenever a BaseFragmentActivity pauses and, on resume, sends the user to password verification
 * once StartupManager reports that the lock time has passed.
 */
package com.cyvofen.android.slimcoach.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.ArticlePartInfo;
import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.db.dao.DaoMaster;
import com.cyvofen.android.slimcoach.db.dao.DaoSession;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.NewMessageEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.CrashActivity;
import com.cyvofen.android.slimcoach.ui.view.user.PrivacyPasswordActivity;
import com.cyvofen.android.slimcoach.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import api.StartupManager;
import de.greenrobot.event.EventBus;
import app.prefs.AppPref;

/**
 * 新版界面的进程内状态：当前用户、greenDAO会话、消息数和支付订单等。
 * 应用类是SlimApp（旧版界面的静态数据），它在onCreate里调用init初始化图片加载、
 * greenDAO会话和请求队列。AppRoot不继承Context：它的静态getUser()与Context的getUser()同名。
 * 注册为生命周期回调时（StartupManager.registerLifecycle，设置了隐私密码）负责锁屏验证。
 */
public class AppRoot implements Application.ActivityLifecycleCallbacks {

	/**
	 * Eager singleton. Its instance fields live as long as the process and are shared by every
	 * caller of getInstance.
	 */
	private static final AppRoot sInstance = new AppRoot();
	private static DaoSession sDaoSession;
	private static User sUser;
	private static HonorInfo sHonorInfo;
	private static ArrayList<ServiceInfo> sAdSet;
	// 下标0：动态页未读数，下标1：我的页未读数
	private static long[] sNewMessageCounts = new long[2];

	private boolean isShoppingOrder;
	private int payType;
	private String outOrderNo;
	private String orderTitle;
	private boolean isRefreshMyArticleShare;
	private boolean isLoginActivityOpen;
	private ArticlePartInfo articlePartInfo;

	/**
	 * 由SlimApp.onCreate调用
	 */
	public static void init(final Application app) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		// The database file is named slim_coach. DaoMaster.DevOpenHelper is greenDAO's development
		// helper, which drops and recreates all tables when the schema version rises.
		sDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(app, "slim_coach", null).getWritableDatabase()).newSession();
		ApiClient2.getInstance(app);
		// 未捕获的异常交给CrashActivity，由它重启到StartActivity
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The Throwable goes into the intent as a Serializable extra. NEW_TASK is needed
				// to start an activity from the application context, and CLEAR_TASK drops the
				// activities of the crashed task.
				Intent intent = new Intent(app, CrashActivity.class);
				intent.putExtra("error_msg", ex);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				app.startActivity(intent);
				// The process ends here instead of returning to the crashed thread. The start
				// request above has already been handed to the system.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public static AppRoot getInstance() {
		return sInstance;
	}

	public static SlimApp getApp() {
		return SlimApp.getApp();
	}

	public static Context getContext() {
		return SlimApp.getContext();
	}

	public static Context getAppContext() {
		return getContext();
	}

	public static boolean isExit() {
		return SlimApp.isExit();
	}

	public static DaoSession getDaoSession() {
		return sDaoSession;
	}

	public static User getUser() {
		return sUser;
	}

	public static User getUserInfo() {
		return sUser;
	}

	public static void setUser(User user) {
		sUser = user;
	}

	/**
	 * cache为true时记为已登录，BaseFragmentActivity据此在进程重启后恢复用户
	 */
	public static void setUser(User user, boolean cache) {
		// 换了账号：未读数清零，不显示上一个账号的角标
		if (sUser == null || user == null || !TextUtils.equals(sUser.getUsername(), user.getUsername())) {
			// For example, switching from user a to user b, or passing null, starts both counts at
			// zero, while setting the same username again keeps them.
			sNewMessageCounts = new long[2];
		}
		sUser = user;
		// With cache false or a null user, the stored login flag is left as it was, because
		// nothing here sets it back to false.
		if (cache && user != null) {
			AppPref.setLogin(true);
		}
	}

	public static boolean isLogin() {
		// Both must hold: a user in memory and the stored flag. After a process restart this is
		// false until a user is set again.
		return sUser != null && AppPref.isLogin();
	}

	public static boolean isLoggedIn() {
		return isLogin();
	}

	/**
	 * 0：无用户，1：资料或方案不全，2457：资料和方案齐全
	 */
	public static int getUserInfoState() {
		return DataUtils.getUserStatus(sUser);
	}

	public static boolean isUserInfoFull() {
		// True only for the single full state value, so both 0 and 1 count as not full.
		return getUserInfoState() == 2457;
	}

	public static void needExit() {
		SlimApp.setExit(true);
	}

	public static boolean isInBackground() {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The entry whose pid is this process decides the answer. When the list is null or lacks
		// that pid, the method reports foreground by returning false.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == android.os.Process.myPid()) {
					// Any importance other than IMPORTANCE_FOREGROUND counts as background.
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static HonorInfo getHonorInfo() {
		return sHonorInfo;
	}

	public static void setHonorInfo(HonorInfo honorInfo) {
		sHonorInfo = honorInfo;
	}

	public static ArrayList<ServiceInfo> getAdSet() {
		return sAdSet;
	}

	public static void setAdSet(ArrayList<ServiceInfo> adSet) {
		sAdSet = adSet;
	}

	/**
	 * Returns the live array, so a caller that writes into it changes the counts without the event
	 * in setNewMessageCounts being posted.
	 */
	public static long[] getNewMessageCounts() {
		return sNewMessageCounts;
	}

	/** Keeps the unread counts and tells the badges (NewMessageEvent). */
	public static void setNewMessageCounts(long[] counts) {
		sNewMessageCounts = counts;
		// Posted after the counts are stored, so a subscriber that calls getNewMessageCounts sees
		// the new values.
		EventBus.getDefault().post(new NewMessageEvent(true));
	}

	public boolean isShoppingOrder() {
		return isShoppingOrder;
	}

	public void setIsShoppingOrder(boolean isShoppingOrder) {
		this.isShoppingOrder = isShoppingOrder;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOutOrderNo() {
		return outOrderNo;
	}

	public void setOutOrderNo(String outOrderNo) {
		this.outOrderNo = outOrderNo;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public boolean isRefreshMyArticleShare() {
		return isRefreshMyArticleShare;
	}

	public void setIsRefreshMyArticleShare(boolean isRefreshMyArticleShare) {
		this.isRefreshMyArticleShare = isRefreshMyArticleShare;
	}

	public boolean isLoginActivityOpen() {
		return isLoginActivityOpen;
	}

	public void setLoginActivityOpen(boolean isLoginActivityOpen) {
		this.isLoginActivityOpen = isLoginActivityOpen;
	}

	public ArticlePartInfo getArticlePartInfo() {
		return articlePartInfo;
	}

	public void setArticlePartInfo(ArticlePartInfo articlePartInfo) {
		this.articlePartInfo = articlePartInfo;
	}

	/**
	 * 回到前台超过锁屏时间时，先验证隐私密码
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		// Only activities that are a BaseFragmentActivity with the lock enabled are checked, and
		// the verify screen is started on top of the one just resumed.
		if (activity instanceof BaseFragmentActivity
				&& ((BaseFragmentActivity) activity).isPrivacyLockEnabled()
				&& StartupManager.isLockTimedOut()) {
			Intent intent = new Intent(activity, PrivacyPasswordActivity.class);
			intent.putExtra(PrivacyPasswordActivity.EXTRA_OPEN_MODE, PrivacyPasswordActivity.MODE_VERIFY);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity instanceof BaseFragmentActivity) {
			// Every pause of such an activity updates the stamp, so moving from one screen to
			// another leaves almost no elapsed time when the next one resumes.
			StartupManager.recordLockTime();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
