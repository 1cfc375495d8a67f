/*
 * Static helpers that turn a tap into an outgoing Intent: service items open an in-app screen
 * chosen by their type, and the other helpers start the dialer, a mail chooser, the image picker,
 * the WeChat launcher or a launcher-shortcut broadcast. Several public methods only forward to
 * another helper. Nothing is kept here; createShortcut records its result in AppPref.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.ui.view.home.OperationArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationPKActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ShareContentCommentActivity;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import app.prefs.AppPref;

/**
 * 广告/服务项的点击, 以及打电话, 发邮件, 选图片, 打开微信, 桌面快捷方式
 */
public class AdClickHandler {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * Only static members, so no instances are made.
	 */
	private AdClickHandler() {
	}

	/** 按服务项的类型打开对应页面: PK, 帖子, 分享, 其余按链接打开 */
	public static void handleClick(Context context, ServiceInfo info) {
		// Each constant is compared with equals on the constant side, so a null type falls through
		// to the article screen, which gets the id, type, url and name.
		String type = info.getType();
		if (ServiceInfo.TYPE_PK.equals(type)) {
			OperationPKActivity.start(context, info.getNid());
		} else if (ServiceInfo.TYPE_POST.equals(type)) {
			GroupPostDetailActivity.startPostDetail(context, info.getNid());
		} else if (ServiceInfo.TYPE_SHARE.equals(type)) {
			ShareContentCommentActivity.start(context, info.getNid());
		} else {
			OperationArticleActivity.startWithExtras(context, OperationArticleActivity.class, info.getNid(), type,
					info.getUrl(), info.getName());
		}
	}

	public static void handle(Activity activity, ServiceInfo info) {
		handleClick(activity, info);
	}

	/** 拨打电话号码 (打开拨号界面) */
	public static void handleClick(Activity activity, String phone) {
		callPhone(activity, phone);
	}

	public static void callPhone(Activity activity, String phone) {
		// ACTION_DIAL only fills in the dialer without calling; a null phone becomes an empty tel:
		// number, and spaces around a number are trimmed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone.trim())));
		activity.startActivity(intent);
	}

	public static void sendEmail(Activity activity, String email) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		// The chooser, titled with the app name, lets the user pick a mail app for the mailto
		// address.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
	}

	private static Intent imagePickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	public static void pickImage(Activity activity, int requestCode) {
		// The chosen image comes back to the caller's onActivityResult under requestCode.
		activity.startActivityForResult(imagePickIntent(), requestCode);
	}

	public static void pickImage(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(imagePickIntent(), requestCode);
	}

	/** 打开微信; 没有安装时提示 */
	public static void openWeixinPage(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
		// Either a missing launch intent or a failed install check ends with a centred toast and
		// no activity start.
		if (intent == null || !DeviceUtils2.isPackageInstalled(WECHAT_PACKAGE)) {
			ToastUtil.showCenterToast(R.string.weixin_uninstalled);
			return;
		}
		activity.startActivity(intent);
	}

	public static void handleAdClick(Activity activity) {
		openWeixinPage(activity);
	}

	public static void handleWechatLink(Activity activity) {
		openWeixinPage(activity);
	}

	public static void followWeChat(Activity activity) {
		openWeixinPage(activity);
	}

	/** 在桌面添加启动快捷方式 */
	public static void createShortcut(Activity activity) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// Without a launch intent for this package nothing is sent and the preference stays
		// unchanged.
		if (launch == null) {
			return;
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
		activity.sendBroadcast(shortcut);
		// Set once the broadcast is sent; sendBroadcast gives no word on whether a launcher added
		// the shortcut.
		AppPref.setShortCutAdded(true);
	}
}
