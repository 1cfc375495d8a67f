package com.cyvofen.android.slimcoach.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 界面辅助: 尺寸, 根视图, 数字选择器面板
 */
public class ViewUtils {

	/** 选择器面板: 填充左右两个 NumberPicker (范围、初值和它们的值变化监听) */
	public static abstract class ProgrammablePickerViewFiller {
		public abstract void fillPickers(NumberPicker leftPicker, NumberPicker rightPicker);
	}

	private ViewUtils() {
	}

	public static int getScreenWidth(Context context) {
		return ViewUtil2.getScreenWidth(context);
	}

	public static int pxToSp(Context context, float px) {
		return ViewUtil2.pxToSp(context, px);
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		ViewUtil2.setMargins2(view, left, top, right, bottom);
	}

	public static View inflate(int resource) {
		return ViewUtil2.inflateView(resource);
	}

	/** Activity 内容区的根视图 */
	public static View getRootView(Activity activity) {
		return activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}

	/** 天数, 如 "12天" */
	public static String formatDays(int days) {
		return days + "天";
	}

	/** 标题和左右两个数字选择器 */
	public static View createPickerView(String title, ProgrammablePickerViewFiller filler) {
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setText(title);
		root.addView(titleText);
		LinearLayout pickers = new LinearLayout(context);
		pickers.setOrientation(LinearLayout.HORIZONTAL);
		pickers.setGravity(Gravity.CENTER);
		NumberPicker left = new NumberPicker(context);
		NumberPicker right = new NumberPicker(context);
		pickers.addView(left);
		pickers.addView(right);
		root.addView(pickers);
		filler.fillPickers(left, right);
		return root;
	}

	private static Context getContext() {
		return com.cyvofen.android.slimcoach.app.AppRoot.getContext();
	}
}
