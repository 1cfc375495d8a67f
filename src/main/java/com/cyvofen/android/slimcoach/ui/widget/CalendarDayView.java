/*
 * One day cell of a calendar: setData stores a day's flags, date text and weight, then rebuilds
 * the cell's children from an item layout. An empty date text leaves the cell blank. Otherwise the
 * background follows the selected and gray flags, and days outside the month that are not selected
 * get the sub-body text color. A weight label and a reset mark are inflated from view stubs on
 * request.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.NumberUtils;

/**
 * Description:日历单元格
 */
public class CalendarDayView extends LinearLayout {
	
	public static final String TAG = CalendarDayView.class.getSimpleName();
	
	/** 日历单元宽度 */
	private static int itemWidth = (int) (ViewUtil2.getScreenWidth(AppRoot.getContext()) / 7.0f + 0.5f);
	
	/** 是否是月内 */
	private boolean inMonth;
	/** 是否被选中 */
	private boolean selected;
	/** 是否显示灰色背景 */
	private boolean gray;
	/** 是否显示重置标记 */
	private boolean showReset;
	/** 日期文本 */
	private String dateText;
	/** 体重 */
	private float weight;
	
	private Resources resources;
	
	public CalendarDayView(Context context) {
		super(context);
		init();
	}

	public CalendarDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		if (!isInEditMode()) {
			resources = getResources();
			setMinimumWidth(itemWidth);
		}
	}
	
	/**
	 * Every call replaces the whole cell, so each view stub starts out uninflated again and can be
	 * inflated this time.
	 */
	public void setData(boolean selected, boolean gray, 
			boolean isInMonth, boolean showReset, String dateText, float weight) {
		this.selected = selected;
		this.dateText = dateText;
		this.gray = gray;
		this.inMonth = isInMonth;
		this.showReset = showReset;
		this.weight = weight;
		bindViews();
	}
	
	private void bindViews() {
		removeAllViews();
		if (!TextUtils.isEmpty(dateText)) {
			View container = ViewUtil2.inflateViewInGroup(R.layout.item_day_view, this);
			container.setMinimumWidth(itemWidth);
			container.findViewById(R.id.view_today).setVisibility(TimeUtils.isTodayDate(dateText) ? View.VISIBLE : View.INVISIBLE);
			TextView tv = (TextView) container.findViewById(R.id.tv_day);
			if (selected) {
				tv.setBackgroundResource(R.drawable.sl_calendar_circle_green_pgreen3circle);
				tv.setTextColor(resources.getColor(R.color.text_white_body));
			} else {
				if (gray) {
					tv.setBackgroundResource(R.drawable.sl_circle_gray1_pgray2);
				} else {
					tv.setBackgroundResource(R.drawable.sl_circle_white_pgray2);
				}
			}
			
			// A selected day keeps white text even outside the month, because this color is only
			// applied to days that are not selected.
			if (!inMonth && !selected) {
				tv.setTextColor(resources.getColor(R.color.text_sub_body));
			}
			// The date text must have at least three '-'-separated parts, and the third one is
			// shown, so "a-b-07" shows "07".
			tv.setText(dateText.split("-")[2]);
			
			// Weights of 20 or below, including the default 0, show no weight label.
			if (weight > 20) {
				ViewStub vs = (ViewStub) container.findViewById(R.id.viewStub_weight);
				View vsView = vs.inflate();
				if (vsView != null) {
					TextView weightTv = (TextView) vsView.findViewById(R.id.tv_weight);
					weightTv.setText(resources.getString(R.string.calendar_weight, NumberUtils.formatFloat(weight)));
				}
			}
			
			if (showReset) {
				ViewStub vs = (ViewStub) container.findViewById(R.id.viewStub_reset);
				vs.inflate();
			}
		}
	}

	public boolean isDaySelected() {
		return selected;
	}

	public boolean isGray() {
		return gray;
	}

	public boolean isInMonth() {
		return inMonth;
	}
	
	public String getDateText() {
		return dateText;
	}

	public float getWeight() {
		return weight;
	}
}
