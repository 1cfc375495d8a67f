/*
 * Shows toasts without a caller-supplied Context by using AppRoot.getContext. Every String and
 * resource-id entry point funnels into one of two paths: showToast goes to
 * ToastManager.showNativeToast, and showCenterToast goes to ToastManager.show. Resource ids are
 * first resolved to text through that same context. showWithIcon alone builds a SuperToast itself.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;

import com.github.johnpersano.supertoasts.SuperToast;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.manager.ToastManager;

/**
 * 不需要 Context 的 toast 工具, 使用应用的 Context 转给 ToastManager
 */
public class ToastUtil {

	private ToastUtil() {
	}

	private static Context context() {
		return AppRoot.getContext();
	}

	/**
	 * The string is resolved before any toast call, so an unknown id throws here rather than
	 * inside ToastManager.
	 */
	private static String text(int resId) {
		return context().getString(resId);
	}

	public static void showToast(String msg) {
		ToastManager.showNativeToast(context(), msg);
	}

	public static void showToast(int resId) {
		showToast(text(resId));
	}

	public static void showCenterToast(String msg) {
		ToastManager.show(context(), msg);
	}

	public static void showCenterToast(int resId) {
		showCenterToast(text(resId));
	}

	public static void show(String msg) {
		showToast(msg);
	}

	public static void show(int resId) {
		showToast(resId);
	}

	public static void showText(String msg) {
		showToast(msg);
	}

	public static void showMessage(String msg) {
		showToast(msg);
	}

	public static void showShort(String msg) {
		showToast(msg);
	}

	public static void showResource(int resId) {
		showToast(resId);
	}

	public static void showById(int resId) {
		showToast(resId);
	}

	public static void showWarning(String msg) {
		showCenterToast(msg);
	}

	public static void showWarning(int resId) {
		showCenterToast(resId);
	}

	/** 经验值提示 */
	public static void showExpToast(String msg) {
		showCenterToast(msg);
	}

	/**
	 * The duration is fixed at short; the icon is placed beside the text on the side that position
	 * names.
	 */
	public static void showWithIcon(String msg, int iconResId, SuperToast.IconPosition position) {
		SuperToast toast = new SuperToast(context());
		toast.setText(msg);
		toast.setIcon(iconResId, position);
		toast.setDuration(SuperToast.Duration.SHORT);
		toast.show();
	}
}
