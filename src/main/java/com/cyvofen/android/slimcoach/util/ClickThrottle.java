/*
 * Suppresses repeated clicks. A call within 1500 ms after the last accepted click returns true and
 * does not move the window.
 */
package com.cyvofen.android.slimcoach.util;

public class ClickThrottle {

	private static long lastClickTime = 0;

	// 判断是否重复连续点击
	public synchronized static boolean isRapidClick() {
		boolean rapid = false;
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime < 1500)
				&& (currentTime - lastClickTime > 0)) {
			rapid = true;
		} else {
			lastClickTime = currentTime;
		}
		return rapid;
	}
}
