/*
 * Fixed feature switches for update checks and app recommendations, plus helpers that make a
 * downloaded package world-readable, start its installer, and check whether a package is installed
 * or whether this app sits on external storage.
 */
package com.cyvofen.android.slimcoach.cfg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 安装包相关的开关和安装
 */
public class PkgConf {

	private PkgConf() {
	}

	/** 检查新版本 */
	public static boolean getUpdateEnabled() {
		// Constant result; the update check is always on.
		return true;
	}

	/** 首发推荐应用 */
	public static boolean getDebutEnabled() {
		// Constant false, so the debut recommendation is never shown.
		return false;
	}

	/** 推荐应用页 */
	public static boolean getAppRecEnabled(Context context) {
		// Returns false whatever context is passed.
		return false;
	}

	/** 下载的安装包对其他应用可读, 安装程序才能打开 */
	public static void changeFileModel(String path) {
		File file = new File(path);
		// ownerOnly is false, so read permission is granted to everyone, not only to this app's
		// user.
		file.setReadable(true, false);
	}

	public static void installApp(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed because the context passed in may not be an Activity, and starting an activity
		// from another kind of context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 已安装该包名的应用 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details; only the lookup's success matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package throws NameNotFoundException, which is turned into false.
			return false;
		}
	}

	/** 应用装在存储卡上 */
	public static boolean checkInstalledOnSDCard(Context context) {
		// Tests one bit of the flags mask; any other flags set alongside it do not change the
		// result.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}
}
