/*
 * Build-derived constants for the app version, release mode and the server switch, an enum for
 * article paragraph states, and fixed unit labels for display.
 */
package com.cyvofen.android.slimcoach.constant;

import com.cyvofen.android.slimcoach.BuildConfig;

/**
 * 应用配置
 */
public class Configs {

	public static class AppInfo {
		/** 版本号，随请求以 ver=a&lt;sourceId&gt; 发送，也用于判断应用是否升级 */
		public static final String sourceId = String.valueOf(BuildConfig.VERSION_CODE);
		/**
		 * The inverse of the build's DEBUG flag, so a debug build reports false.
		 */
		public static final boolean isRelease = !BuildConfig.DEBUG;
	}

	/** 文章段落的显示状态 */
	public enum ArticleStatus {
		EDIT, SHOW
	}

	public static class ServerSwitch {
		/** 为 false 时首页显示“切换服务器” */
		public static final boolean enabled = !BuildConfig.DEBUG;
	}

	/**
	 * Fixed Chinese unit suffixes appended to numbers shown on screen.
	 */
	public static class UnitLabels {
		public static final String kcalPer100gUnit = "千卡/100克";
		public static final String timesUnit = "次";
		public static final String personUnit = "人";
		public static final String servingUnit = "份";
		public static final String articleUnit = "篇";
	}
}
