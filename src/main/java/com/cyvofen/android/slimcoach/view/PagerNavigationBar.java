/*
 * Shows a day indicator in the pager_navigation_bar layout, where updatePagerBar chooses a
 * background and the page text from a day id and the schedule length.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 
 * 视图导航栏
 */
public class PagerNavigationBar extends LinearLayout {

	TextView numView;

	public PagerNavigationBar(Context context) {
		super(context);
		init();
	}

	public PagerNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * init 视图
	 */
	void init() {
		// Inflating into this attaches the layout, so page_num is found among its children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pager_navigation_bar, this);
		numView = (TextView) view.findViewById(R.id.page_num);
	}

	public TextView getPageNumView() {
		return numView;
	}

	public String getPageNum() {
		return numView.getText().toString();
	}

	public void setPageNum(String pageNum) {
		numView.setText(pageNum);
	}

	public void setPagerBackground(int resid) {
		numView.setBackgroundResource(resid);
	}

	public void setPagerBackground(Drawable background) {
		numView.setBackgroundDrawable(background);
	}

	/**
	 * 
	 * 更新导航栏
	 * 
	 * @param daiId
	 * @param scheduleDay
	 */
	public void updatePagerBar(int daiId, int scheduleDay) {
		// Example with scheduleDay 5: day 1 or below shows the prev background with no number, day
		// 6 or above shows the next background, and day 3 shows the plain background with "3".
		if (daiId <= 1) {
			setPagerBackground(R.drawable.pager_navigation_bg_prev);
			setPageNum("");
		} else if (daiId > scheduleDay) {
			setPagerBackground(R.drawable.pager_navigation_bg_next);
			setPageNum("");
		} else {
			// An in-range day of a two-day schedule uses the bg_3 background and shows no number.
			if (scheduleDay == 2) {
				setPagerBackground(R.drawable.pager_navigation_bg_3);
				setPageNum("");
			} else {
				setPagerBackground(R.drawable.pager_navigation_bg);
				setPageNum(daiId + "");
			}
		}
	}

}
