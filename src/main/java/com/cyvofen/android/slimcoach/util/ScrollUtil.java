/*
 * Static fields shared by every caller in the process. Each getter returns its field as it stands.
 */
package com.cyvofen.android.slimcoach.util;

/**
 * 记录页弹出输入浮窗前滚动到的位置. 程序中没有设置它的地方, 所以是页面顶部 (0, 0).
 */
public class ScrollUtil {

	private static int scrollX;
	private static int scrollY;

	private ScrollUtil() {
	}

	public static int getScrollX() {
		return scrollX;
	}

	public static int getScrollY() {
		return scrollY;
	}
}
