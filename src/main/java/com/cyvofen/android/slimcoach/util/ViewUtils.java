/*
 * Builds small UI pieces in code with the AppRoot context: a title over two NumberPickers whose
 * setup is left to a filler, a numeric input whose save button returns its text, and a two-wheel
 * value chooser for a record row. The remaining methods format day counts, pick an icon for weekly
 * weight loss, find an Activity's content root, or pass sizing and inflation to ViewUtil2.
 */
package com.cyvofen.android.slimcoach.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 界面辅助: 尺寸, 根视图, 数字选择器面板
 */
public class ViewUtils {

	/** 选择器面板: 填充左右两个 NumberPicker (范围、初值和它们的值变化监听) */
	public static abstract class ProgrammablePickerViewFiller {
		/**
		 * Called once, after both pickers are in the layout, to set their ranges, start values and
		 * listeners.
		 */
		public abstract void fillPickers(NumberPicker leftPicker, NumberPicker rightPicker);
	}

	/** 输入浮窗: 确定时交回输入的文字 */
	public interface InputPopupListener {
		void onInput(String text);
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
		// android.R.id.content is the frame inside the decor view that holds the layout given to
		// setContentView.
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
		// The filler runs last, so it receives pickers already attached to their row; nothing
		// about them is configured here except layout.
		filler.fillPickers(left, right);
		return root;
	}

	/** 周减重的图标: 减了是祝贺, 没减是加油 (同称体重后的激励页) */
	public static int getLossIconRes(float loss) {
		// Only a positive loss counts as success; zero or a gain gets the encouragement icon.
		return loss > 0 ? com.cyvofen.android.slimcoach.R.drawable.ic_weight_inspire_congratulation
				: com.cyvofen.android.slimcoach.R.drawable.ic_weight_inspire_fighting;
	}

	/** 标题、数字输入框和确定按钮 */
	public static View createInputPopup(String title, final InputPopupListener listener) {
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setText(title);
		root.addView(titleText);
		final EditText input = new EditText(context);
		// Number-class input limits the keyboard to digits, but the text handed back may still be
		// empty.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		root.addView(input);
		Button ok = new Button(context);
		ok.setText(com.cyvofen.android.slimcoach.R.string.actionbar_save);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time, so the listener gets whatever was typed at that
				// moment.
				listener.onInput(input.getText().toString());
			}
		});
		root.addView(ok);
		return root;
	}

	/** 体重/围度选择器: 整数轮 (最小值到最大值) 和一位小数轮, 停在当前值 (没有则为默认值) */
	public static com.cyvofen.android.slimcoach.ui.widget.WheelHolder createWheelHolder(
			com.cyvofen.android.slimcoach.ui.widget.CircumferenceRecordListView.ItemHolder item,
			com.cyvofen.android.slimcoach.ui.widget.ActionBar.ActionBarListener listener,
			kankan.wheel.widget.OnWheelChangedListener firstListener,
			kankan.wheel.widget.OnWheelChangedListener secondListener) {
		Context context = getContext();
		com.cyvofen.android.slimcoach.ui.widget.WheelHolder holder = new com.cyvofen.android.slimcoach.ui.widget.WheelHolder(2);
		holder.actionBar.setActionBarListener(listener);
		holder.cancelText.setText(com.cyvofen.android.slimcoach.R.string.actionbar_cancel);
		holder.titleText.setText(item.titleView.getText());
		holder.saveText.setText(com.cyvofen.android.slimcoach.R.string.actionbar_save);
		holder.firstWheel.setViewAdapter(new com.cyvofen.android.slimcoach.ui.adapter.NumericWheelAdapter(context,
				item.minValue, item.maxValue));
		holder.secondWheel.setViewAdapter(new com.cyvofen.android.slimcoach.ui.adapter.NumericWheelAdapter(context, 0, 9));
		// The unit is stripped from the shown text before parsing; a parsed value of zero or less
		// falls back to defaultValue below.
		float value = NumberUtils.parseFloatOrZero(item.contentView.getText().toString().replace(item.unit, ""));
		if (value <= 0) {
			value = item.defaultValue;
		}
		// Raising the value to minValue keeps the first wheel's index from going negative. The
		// first wheel is given minValue to maxValue, so its index is the integer part minus
		// minValue: 65 with minValue 30 selects item 35. The second wheel's 0-to-9 range makes its
		// index the digit itself.
		int[] parts = NumberUtils.splitNumber(Math.max(value, item.minValue));
		holder.firstWheel.setCurrentItem(parts[0] - item.minValue);
		holder.secondWheel.setCurrentItem(parts[1]);
		// Listeners are added only after the start positions are set, so positioning the wheels
		// does not notify them.
		holder.firstWheel.addChangingListener(firstListener);
		holder.secondWheel.addChangingListener(secondListener);
		return holder;
	}

	private static Context getContext() {
		return com.cyvofen.android.slimcoach.app.AppRoot.getContext();
	}
}
