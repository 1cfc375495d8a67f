/*
 * Static factories for AlertDialog builders, AlertDialogs and ProgressDialogs. They apply
 * R.style.NewDialogTheme on API level 11 and above, where the theme-taking constructors exist, and
 * fall back to the default theme below it.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.cyvofen.android.slimcoach.R;

public class XKAlertDialog {
	
	/**
	 * 获得样式dialog
	 * @param mContext
	 * @return
	 */
	public static AlertDialog.Builder getAlertDialogBuilder(Context mContext) {
		if (Build.VERSION.SDK_INT >= 11) {
			return new AlertDialog.Builder(mContext, R.style.NewDialogTheme);
		}
		return new AlertDialog.Builder(mContext);
	}
	
	/**
	 * Same choice of theme as getAlertDialogBuilder, but returns the created dialog without
	 * showing it.
	 */
	public static AlertDialog getAlertDialog(Context mContext) {
		if (Build.VERSION.SDK_INT >= 11) {
			return new AlertDialog.Builder(mContext, R.style.NewDialogTheme).create();
		}
		return new AlertDialog.Builder(mContext).create();
	}
	
	/**
	 * 获得样式progressdialog
	 * @param mContext
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context mContext) {
		if (Build.VERSION.SDK_INT >= 11) {
			return new ProgressDialog(mContext, R.style.NewDialogTheme);
		}
		return new ProgressDialog(mContext);
	}
}
