/*
 * Hosts a ViewPager over a caller-supplied list of views, with radio-button dots as a page
 * indicator, a loading bar and a close button. updateViewDataset hands the list to the adapter,
 * then initViewPager resets to page 0 and schedules the first automatic switch. Each switch is a
 * delayed handler message that calls setPagerItem. The resulting onPageSelected schedules the next
 * switch, so pages cycle while the view is attached. switchPager removes any pending switch first,
 * so at most one switch is queued.
 */
package com.syviza.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syviza.interfaces.OnCloseListener;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.PagerViewAdapter;

import java.util.List;

/**
 * 带pager的通用控件
 */
public class RectPager extends RelativeLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/**
	 * 调试显示log标志
	 */
	private static final String TAG = "PagerPreview";
	/**
	 * handler定时切换的标志
	 */
	public static final int SWITCH_PAGER_CODE = 0;
	/**
	 * 于pager对应的breah图片
	 */
	int[] dotIds = { R.id.dot_btn_0, R.id.dot_btn_1, R.id.dot_btn_2,
			R.id.dot_btn_3, R.id.dot_btn_4, R.id.dot_btn_5, R.id.dot_btn_6,
			R.id.dot_btn_7 };
	/**
	 * viewPager的listView列表
	 */
	List<View> viewList;
	/**
	 * 是否启用自动切换
	 */
	boolean mAutoSwitchEnble = true;
	/**
	 * 是否开启breah小图标
	 */
	boolean mDotEnble = true;
	/**
	 * 当前播放pager的位置
	 */
	int currentItem = 0;
	/**
	 * 自动切换默认值
	 */
	int autoSwitchPauseTime = 6000;
	/**
	 * 关闭按钮监听事件
	 */
	OnCloseListener mOnCloseListener;
	Context context;
	/**
	 * 控件本身的view
	 */
	View view;
	/**
	 * pager的适配器
	 */
	PagerViewAdapter adapter;
	/**
	 * pager
	 */
	ViewPager viewPager;
	/**
	 * 小圆点图标
	 */
	RadioGroup dotGroup;
	/**
	 * 加载进度条
	 */
	ProgressBar loadBar;
	/**
	 * 关闭按钮
	 */
	ImageView closeView;

	/**
	 * Persists after setCurrentItem, so later automatic switches use the last value given.
	 */
	boolean smoothScroll = true;

	/**
	 * handler处理切换pager的消息
	 */
	Handler handler = new Handler() {
		// When SlimApp.isExit() returns true, queued switches are dropped, which also ends the
		// automatic cycle.
		public void handleMessage(android.os.Message msg) {
			if (SlimApp.isExit()) {
				return;
			}
			switch (msg.what) {
			case SWITCH_PAGER_CODE:
				int item = msg.arg1;
				setPagerItem(item);
				break;
			}
		};
	};

	public RectPager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RectPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		init();
	}

	public RectPager(Context context, List<View> viewList) {
		super(context);
		this.context = context;
		this.viewList = viewList;
		init();
	}

	public RectPager(Context context, boolean dotEnble) {
		super(context);
		this.context = context;
		mDotEnble = dotEnble;
		init();
	}

	/**
	 * 初始化界面
	 */
	public void init() {
		// Inflating with this view as the root attaches the layout's children directly to this
		// RelativeLayout.
		view = LayoutInflater.from(context).inflate(R.layout.pager_rect_preview, this);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		dotGroup = (RadioGroup) view.findViewById(R.id.dot_group);
		loadBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		closeView = (ImageView) view.findViewById(R.id.close_view);
		viewPager.setOnPageChangeListener(this);
		closeView.setOnClickListener(this);
		adapter = new PagerViewAdapter();
		viewPager.setAdapter(adapter);
		initViewPager();
	}

	/**
	 * 初始化viewPager
	 */
	public void initViewPager() {
		// A null or empty list leaves the pager untouched and schedules nothing.
		if (null == viewList || viewList.isEmpty()) {
			return;
		}
		// Any queued switch from the previous list is removed before indices restart at 0.
		handler.removeMessages(SWITCH_PAGER_CODE);
		initDotGroup(viewList.size());
		currentItem = 0;
		viewPager.setCurrentItem(0, true);
		setNextPagerIfNeed(currentItem);
	}

	/**
	 * 设置pager的位置
	 * 
	 * @param item
	 */
	public void setPagerItem(int item) {
		// Indices outside the current list are ignored, so a switch queued for an older, longer
		// list does nothing.
		if (item < 0 || SlimApp.isExit()) {
			return;
		}
		if (null != viewList && item < viewList.size()) {
			int count = viewList.size();
			SlimLog.v(TAG, "set item = " + item + ", count = " + count);
			currentItem = item;
			viewPager.setCurrentItem(item, smoothScroll);
		}
	}

	/**
	 * 进行tab切换
	 * 
	 * @param item
	 * @param delayMillis
	 */
	public void switchPager(int item, long delayMillis) {
		// Removing first keeps one pending switch; a new request replaces any earlier one.
		handler.removeMessages(SWITCH_PAGER_CODE);
		Message message = handler.obtainMessage(SWITCH_PAGER_CODE);
		message.arg1 = item;
		handler.sendMessageDelayed(message, delayMillis);
	}

	/**
	 * 设置下一个位置
	 * 
	 * @param currItem
	 */
	public void setNextPagerIfNeed(int currItem) {
		if (currItem < 0 || SlimApp.isExit()) {
			return;
		}
		if (mAutoSwitchEnble && null != viewList) {
			int count = viewList.size();
			// A single page never auto-switches; example: with 3 pages and current index 2, the
			// next index is 3 % 3 = 0, so the cycle wraps to the first page.
			if (count > 1) {
				int nextItem = ++currItem;
				nextItem %= count;
				switchPager(nextItem, autoSwitchPauseTime);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the cycle that onDetachedFromWindow stopped.
		setNextPagerIfNeed(currentItem);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the queued switch so that no page change fires while the view is detached.
		handler.removeMessages(SWITCH_PAGER_CODE);
		super.onDetachedFromWindow();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setLoadBarVisibility(int visibility) {
		loadBar.setVisibility(visibility);
	}

	/**
	 * 切换pager的tag
	 * 
	 * @param item
	 * @param smoothScroll
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Posting with zero delay applies the change on the next handler pass and cancels any
		// pending automatic switch.
		this.smoothScroll = smoothScroll;
		switchPager(item, 0);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public int getAutoSwitchPauseTime() {
		return autoSwitchPauseTime;
	}

	public void setAutoSwitchPauseTime(int autoSwitchPauseTime) {
		this.autoSwitchPauseTime = autoSwitchPauseTime;
	}

	public boolean isSmoothScroll() {
		return smoothScroll;
	}

	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	public ImageView getCloseView() {
		return closeView;
	}

	public void setCloseView(ImageView closeView) {
		this.closeView = closeView;
	}

	public void setCloseBackgroundResource(int resId) {
		closeView.setBackgroundResource(resId);
	}

	public void setCloseImageResource(int resId) {
		closeView.setImageResource(resId);
	}

	public void setCloseVisibility(int visibility) {
		closeView.setVisibility(visibility);
	}

	public void setOnCloseListener(OnCloseListener l) {
		this.mOnCloseListener = l;
	}

	/**
	 * 更新pager的显示内容
	 * 
	 * @param list
	 */
	public void updateViewDataset(List<View> list) {
		this.viewList = list;
		// An empty or null list shows the loading bar and leaves the adapter and the current pages
		// unchanged.
		if (null == viewList || viewList.isEmpty()) {
			setLoadBarVisibility(View.VISIBLE);
		} else {
			setLoadBarVisibility(View.GONE);
			adapter.updateDataSet(viewList);
			initViewPager();
		}
	}

	/**
	 * 设置breahGroup的背景
	 * 
	 * @param resid
	 */
	public void setDotGroupBackgroundResource(int resid) {
		dotGroup.setBackgroundResource(resid);
	}

	public void enbleAutoSwitch(boolean enable) {
		mAutoSwitchEnble = enable;
	}

	/**
	 * 初始化breahGroup
	 * 
	 * @param size
	 */
	public void initDotGroup(int size) {
		for (int i = 0; i < dotIds.length; i++) {
			View dotView = view.findViewById(dotIds[i]);
			if (null != dotView) {
				// Dots are shown only for two or more pages, up to the 8 ids available; pages
				// beyond the eighth get no dot.
				if (size > 1 && i < size) {
					if (0 == i) {
						// Clicking the first dot checks it in the RadioGroup, so the indicator
						// starts on page 0.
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
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * 设置选中的pager
	 */
	@Override
	public void onPageSelected(int position) {
		SlimLog.v(TAG, "Selected pager position == " + position);
		// The next switch is scheduled before the bounds check, so pages past the last dot still
		// auto-advance.
		setNextPagerIfNeed(position);
		if (position < 0 || position >= dotIds.length) {
			return;
		}
		View dotView = view.findViewById(dotIds[position]);
		if (null != dotView) {
			dotView.performClick();
		}
	}

	/**
	 * 关闭按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only clicks on the close button reach the listener, which receives this view's id and
		// the clicked view.
		if (v == closeView && null != mOnCloseListener) {
			mOnCloseListener.onClose(getId(), v, null);
		}
	}

}
