/*
 * Small static helpers. MD5 hashing and URI-to-path lookup are forwarded to CryptoUtils and
 * MediaUtils. cropIntent builds a request for the system crop activity. hideSoftInputIfOutside
 * closes the soft keyboard when a touch lands outside the focused text field.
 */
package com.cyvofen.android.slimcoach.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 应用通用小工具
 */
public class AppUtil {

	private AppUtil() {
	}

	public static String md5(String text) {
		return CryptoUtils.md5Hash(text);
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return MediaUtils.getPathFromUri(uri);
	}

	/** 系统裁剪图片的 Intent */
	public static Intent cropIntent(Uri uri, int aspectX, int aspectY, int outputX, int outputY, Uri outputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image is written to outputUri (as JPEG, per
		// outputFormat) rather than carried back in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}

	/** 按下的位置不在获得焦点的输入框内时收起软键盘 */
	public static void hideSoftInputIfOutside(MotionEvent event, View focused, Activity activity) {
		// Only a focused EditText counts. Any other view, or null, returns without touching the
		// keyboard.
		if (!(focused instanceof EditText)) {
			return;
		}
		Rect rect = new Rect();
		focused.getGlobalVisibleRect(rect);
		// The touch's raw coordinates are tested against the field's global visible rectangle, so
		// both points are compared in the window's space rather than the view's local space.
		if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}
}
