/*
 * Wraps a ViewPager with up to eight dot indicators and a loading bar, and turns pages
 * automatically. Every page change goes through one Handler message: switchPager cancels any
 * pending SWITCH_PAGER_CODE message and posts a new one, handleMessage calls setPagerItem, the
 * pager fires onPageSelected, and that schedules the next page through setNextPagerIfNeed. The
 * cycle repeats every autoSwitchPauseTime ms while there are at least two views. updateViewDataset
 * feeds the adapter and restarts from page 0; attaching to a window restarts the timer and
 * detaching cancels it.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.PagerAdapterBase;

import java.util.List;

/**
 * 
 * 视图滑动管理
 */
public class PagerPreview extends RelativeLayout implements ViewPager.OnPageChangeListener {
	/**
	 * The only message type the handler acts on; arg1 carries the target page.
	 */
	public static final int SWITCH_PAGER_CODE = 0;
	private static final String TAG = "PagerPreview";
	ViewPager viewPager;
	List<View> viewList;
	PagerAdapterBase adapter;
	ProgressBar loadBar;
	RadioGroup dotGroup;
	View view;
	Context context;

	/**
	 * dot
	 */
	int[] dotIds = { R.id.dot_btn_0, R.id.dot_btn_1, R.id.dot_btn_2, R.id.dot_btn_3, R.id.dot_btn_4, R.id.dot_btn_5, R.id.dot_btn_6, R.id.dot_btn_7 };

	/**
	 * 是否自动切换页面
	 */
	boolean mAutoSwitchEnble = true;

	/**
	 * Dot是否可用
	 */
	boolean mDotEnble = true;

	/**
	 * 是否支持平滑滑动,默认支持
	 */
	boolean smoothScroll = true;

	/**
	 * 当前页
	 */
	int currentItem = 0;

	/**
	 * 自动切换页面,默认停留时间
	 */
	int autoSwitchPauseTime = 6000;

	/**
	 * 创建页面导航
	 * 
	 * @param context
	 */
	public PagerPreview(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 
	 * 创建页面导航
	 * 
	 * @param context
	 */
	public PagerPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 创建页面导航
	 * 
	 * @param context
	 * @param viewList
	 *            视图List
	 */
	public PagerPreview(Context context, List<View> viewList) {
		super(context);
		this.context = context;
		this.viewList = viewList;
		init();
	}

	/**
	 * 创建页面导航
	 * 
	 * @param context
	 * @param dotEnble
	 *            dot是否可用
	 */
	public PagerPreview(Context context, boolean dotEnble) {
		super(context);
		this.context = context;
		this.mDotEnble = dotEnble;
		init();
	}

	/**
	 * 初始化View
	 */
	public void init() {
		view = LayoutInflater.from(context).inflate(R.layout.pager_preview, this);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		dotGroup = (RadioGroup) view.findViewById(R.id.dot_group);
		loadBar = (ProgressBar) view.findViewById(R.id.loading_bar);

		viewPager.setOnPageChangeListener(this);
		adapter = new PagerAdapterBase();
		viewPager.setAdapter(adapter);

		initViewPager();
	}

	/**
	 * 初始化
	 */
	public void initViewPager() {
		// With no views, the dots and any pending switch stay as they are.
		if (viewList == null || viewList.isEmpty()) {
			return;
		}
		// Cancels a switch scheduled for the old list, so it cannot jump pages after the reset.
		handler.removeMessages(SWITCH_PAGER_CODE);
		initDotGroup(viewList.size());
		currentItem = 0;
		viewPager.setCurrentItem(0, true);
		setNextPagerIfNeed(currentItem);
	}

	public void setPagerItem(int item) {
		// Negative pages, requests made while the app is exiting, and pages past the current list
		// size are ignored, so a stale message does nothing after the list shrinks.
		if (item < 0 || SlimApp.isExit()) {
			return;
		}

		if (viewList != null && item < viewList.size()) {
			int count = viewList.size();
			SlimLog.v(TAG, "set item = " + item + ", count = " + count);
			currentItem = item;
			viewPager.setCurrentItem(item, smoothScroll);
		}
	}

	/**
	 * 切换页面
	 * 
	 * @param item
	 * @param delayMillis
	 */
	public void switchPager(int item, long delayMillis) {
		// Removing first keeps at most one pending switch, so the newest request always wins.
		handler.removeMessages(SWITCH_PAGER_CODE);
		Message message = handler.obtainMessage(SWITCH_PAGER_CODE);
		message.arg1 = item;
		handler.sendMessageDelayed(message, delayMillis);
	}

	/**
	 * handler 事件 收到switch pager消息时switch
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No page is turned once the app is exiting.
			if (SlimApp.isExit()) {
				return;
			}
			switch (msg.what) {
			case SWITCH_PAGER_CODE:
				int item = msg.arg1;
				setPagerItem(item);
				break;
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the auto-switch timer from the page already shown when the view returns to a
		// window.
		setNextPagerIfNeed(viewPager.getCurrentItem());
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the handler from turning pages while the view is off the window.
		handler.removeMessages(SWITCH_PAGER_CODE);
		super.onDetachedFromWindow();
	}

	/**
	 * 需要时延时切换到下一页
	 * 
	 * @param currItem
	 *            当前页
	 */
	public void setNextPagerIfNeed(int currItem) {
		if (currItem < 0 || SlimApp.isExit()) {
			return;
		}

		if (mAutoSwitchEnble && viewList != null) {
			int count = viewList.size();
			// Example: with 3 views and currItem 2, nextItem is (2+1)%3 = 0, so paging wraps to
			// the first view; a single view schedules nothing.
			if (count > 1) {
				int nextItem = currItem + 1;
				nextItem %= count;
				switchPager(nextItem, autoSwitchPauseTime);
			}
		}
	}

	/**
	 * 得到 ViewPager Item
	 * 
	 * @return
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 设置ViewPager Item
	 * 
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * 设置loadBar是否可见
	 * 
	 * @param v
	 *            ProgressBar的可见性
	 */
	public void setLoadBarVisibility(int v) {
		loadBar.setVisibility(v);
	}

	/**
	 * 设置currentItem
	 * 
	 * @param item
	 *            当前页
	 * @param smoothScroll
	 *            是否平滑滚动
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		// The smoothScroll choice is kept for later automatic switches too; going through the
		// handler with zero delay also cancels any pending automatic switch.
		this.smoothScroll = smoothScroll;
		switchPager(item, 0);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	/**
	 * 获得自动翻页时间
	 */
	public int getAutoSwitchPauseTime() {
		return autoSwitchPauseTime;
	}

	/**
	 * 设置自动翻页时间
	 * 
	 * @param autoSwitchPauseTime
	 *            页面停留时间
	 */
	public void setAutoSwitchPauseTime(int autoSwitchPauseTime) {
		this.autoSwitchPauseTime = autoSwitchPauseTime;
	}

	/**
	 * 判断页面是否平滑滚动
	 * 
	 * @return
	 */
	public boolean isSmoothScroll() {
		return smoothScroll;
	}

	/**
	 * 设置页面是否平滑滚动
	 * 
	 * @param smoothScroll
	 *            用于设置平滑滚动
	 */
	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	/**
	 * 加载视图数据
	 */
	public void updateViewDataset(List<View> list) {
		// Assigned even when null or empty, so setPagerItem and the auto-switch then see no pages
		// and stop.
		viewList = list;

		if (viewList == null || viewList.isEmpty()) {
			// In that case the adapter keeps its previous views, and only the loading bar is
			// shown.
			setLoadBarVisibility(View.VISIBLE);
			return;
		}
		setLoadBarVisibility(View.GONE);
		adapter.updateDataSet(viewList);
		initViewPager();
	}

	public void setDotGroupBackgroundResource(int resid) {
		dotGroup.setBackgroundResource(resid);
	}

	public void enbleAutoSwitch(boolean enable) {
		mAutoSwitchEnble = enable;
	}

	/**
	 * 根据PageItemSize初始化Dot
	 */
	public void initDotGroup(int size) {
		// Example: size 3 shows dots 0 to 2, hides dots 3 to 7 and clicks dot 0; size 1 hides
		// every dot; a size above 8 shows only the eight dots that exist.
		for (int i = 0; i < dotIds.length; i++) {
			View dotView = view.findViewById(dotIds[i]);

			if (dotView != null) {
				if (size > 1 && i < size) {

					if (i == 0) {
						dotView.performClick();
					}
					dotView.setVisibility(View.VISIBLE);

				} else {
					dotView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// do nothing.
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// do nothing.
	}

	@Override
	public void onPageSelected(int position) {
		SlimLog.v(TAG, "Selected pager position == " + position);
		// Schedules the next page before the bounds check, so pages without a dot still advance.
		setNextPagerIfNeed(position);
		// Only the first eight positions have a dot to mark.
		if (position < 0 || position >= dotIds.length) {
			return;
		}
		View dotView = view.findViewById(dotIds[position]);
		if (dotView != null) {
			dotView.performClick();
		}
	}

}
