package com.cyvofen.android.slimcoach.config;

/**
 * 功能开关. 程序中没有打开它的地方, 所以为关: 记录页的备注在返回后由 onResume 的重新加载显示.
 */
public class FeatureFlag {

	private FeatureFlag() {
	}

	public static boolean isEnabled() {
		return false;
	}
}
