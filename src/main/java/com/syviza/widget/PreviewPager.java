/*
 * Wraps a ViewPager whose pages are Views held by a PagerViewAdapter, moving to the next page on a
 * timer and showing a loading bar until a non-empty list arrives. A Handler message calls
 * setPagerItem, which moves the ViewPager. The ViewPager then calls onPageSelected, which
 * schedules the next message and notifies the listener. When the page does not change,
 * setPagerItem schedules the next message itself. Because postSwitchPager clears any earlier
 * message before posting, calls from the public methods, page events and attach replace one
 * another. Detaching removes the pending message.
 */
package com.syviza.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.PagerViewAdapter;

import java.util.List;

public class PreviewPager extends RelativeLayout implements ViewPager.OnPageChangeListener{


	private static final String TAG = "PreviewPager";
	
	/**
	 * The single Handler message code, and at most one such message is queued at a time.
	 */
	public static final int SWITCH_PAGER_CODE = 0;
	public static final int SWITCH_PAGER_TIME = 3000;
	
	Context context;
	View view;
	ViewPager viewPager;
	ProgressBar loadBar;
	PagerViewAdapter adapter;
	List<View> viewList;
	OnPageSelectedListener onPageSelectedListener;
	
	boolean mAutoSwitchEnble = true;
	/**
	 * Set only by the boolean constructor, and nothing in this class reads it.
	 */
	boolean mDotEnble = true;
	/**
	 * setCurrentItem overwrites this for good, so later automatic switches scroll the same way.
	 */
	boolean smoothScroll = true;
	/**
	 * Only this layout's onTouchEvent reads it.
	 */
	boolean disableTouchEvent = false;
	
	int currentPosition = 0;
	int autoSwitchPauseTime = SWITCH_PAGER_TIME;
	
	public PreviewPager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PreviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * The list bounds switching and listener calls, but init does not give it to the adapter,
	 * whereas updateViewDataset does both.
	 */
	public PreviewPager(Context context,List<View> viewList) {
		super(context);
		this.context = context;
		this.viewList = viewList;
		init();
	}
	
	public PreviewPager(Context context, boolean dotEnble) {
		super(context);
		this.context = context;
		mDotEnble = dotEnble;
		init();
	}

	/**
	 * The listener and adapter are set before initViewPager, so its first page change reaches
	 * them.
	 */
	public void init() {
		view = LayoutInflater.from(context).inflate(R.layout.pager_preview, this);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		loadBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		viewPager.setOnPageChangeListener(this);
		adapter = new PagerViewAdapter();
		viewPager.setAdapter(adapter);
		initViewPager();
	}

	/**
	 * Clears any pending switch, jumps to page 0 and schedules page 1 directly instead of waiting
	 * for onPageSelected, and does nothing for a null or empty list.
	 */
	public void initViewPager(){
		if(viewList != null && !viewList.isEmpty()){
			handler.removeMessages(SWITCH_PAGER_CODE);
			currentPosition = 0;
			viewPager.setCurrentItem(currentPosition, true);
			
			postDelayedNextPager(currentPosition);
		}
	}
	
	public void setPagerItem(int position){
		// Positions outside viewList are dropped, as is any switch once SlimApp.isExit() returns
		// true.
		if (position >= 0 && !SlimApp.isExit() && viewList != null && position < viewList.size()) {
			final int count = viewList.size();
			SlimLog.v(TAG, "set position = " + position + ", count = " + count );
			currentPosition = position;
			// When the page actually changes, the next switch comes from onPageSelected. If the
			// page is already showing, no page-selected event fires, so it is scheduled here.
			boolean unchanged = position == viewPager.getCurrentItem();
			viewPager.setCurrentItem(position, smoothScroll);
			if (unchanged) {
				postDelayedNextPager(position);
			}
		}
	}
	
	public void postDelayedNextPager(int position) {
		postDelayedNextPager(position, autoSwitchPauseTime);
	}

	/**
	 * Example: with 4 views, position 3 becomes (3+1)%4 = 0. Nothing is posted for a negative
	 * position, when auto switching is off, or when there are fewer than two views.
	 */
	public void postDelayedNextPager(int position, int delayedTime) {
		if (position >= 0 && !SlimApp.isExit() && mAutoSwitchEnble && viewList != null) {
			final int count = viewList.size();
			if (count > 1) {
				position++;
				position %= count;
				postSwitchPager(position, delayedTime);
			}
		}
	}

	public void postSwitchPager(int item, long delayMillis) {
		handler.removeMessages(SWITCH_PAGER_CODE);
		Message message = handler.obtainMessage(SWITCH_PAGER_CODE);
		message.arg1 = item;
		handler.sendMessageDelayed(message, delayMillis);
	}
	
	
	/**
	 * Shows the page after the given position with no delay, by the same wrap rule.
	 */
	public void setNextPager(int position) {
		postDelayedNextPager(position, 0);
	}

	public void switchToNextPager() {
		postDelayedNextPager(currentPosition, 0);
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that constructs the view, and it
	 * ignores messages once SlimApp.isExit() returns true.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!SlimApp.isExit()) {
				switch (msg.what) {
				case SWITCH_PAGER_CODE:
					int position = msg.arg1;
					PreviewPager.this.setPagerItem(position);
					break;
				default:
					break;
				}
			}
		}
	};
	
	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	
	public OnPageSelectedListener getOnPageSelectedListener() {
		return onPageSelectedListener;
	}

	public void setOnPageSelectedListener(
			OnPageSelectedListener onPageSelectedListener) {
		this.onPageSelectedListener = onPageSelectedListener;
	}

	public void setLoadBarVisibility(int visibilty) {
		loadBar.setVisibility(visibilty);
	}

	/**
	 * Goes through the handler with zero delay, so the move happens after the current message
	 * finishes and replaces any queued automatic switch.
	 */
	public void setCurrentItem(int position, boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
		postSwitchPager(position, 0);
	}
	
	public int getCurrentItem(){
		return viewPager.getCurrentItem();
	}

	
	public int getAutoSwitchPauseTime() {
		return autoSwitchPauseTime;
	}

	/**
	 * Used from the next scheduled switch onward, while a queued message keeps its delay.
	 */
	public void setAutoSwitchPauseTime(int autoSwitchPauseTime) {
		this.autoSwitchPauseTime = autoSwitchPauseTime;
	}

	public boolean isSmoothScroll() {
		return smoothScroll;
	}

	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	public boolean isDisableTouchEvent() {
		return disableTouchEvent;
	}

	public void setDisableTouchEvent(boolean disableTouchEvent) {
		this.disableTouchEvent = disableTouchEvent;
	}

	/**
	 * For a null or empty list only the loading bar is shown: the adapter keeps its earlier pages,
	 * while viewList, which bounds switching and listener calls, takes the new value.
	 */
	public void updateViewDataset(List<View> newList) {
		this.viewList = newList;

		SlimLog.i("PreviewPager", "viewList = " + viewList);
		if (viewList != null && !viewList.isEmpty()) {
			setLoadBarVisibility(View.GONE);
			adapter.updateDataSet(viewList);
			initViewPager();
			SlimLog.i("PreviewPager", "viewList size= " + viewList.size());
		} else {
			setLoadBarVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Turning this off stops new scheduling, but a switch already queued still runs once, because
	 * setPagerItem does not check the flag.
	 */
	public void enbleAutoSwitch(boolean isEnble){
		this.mAutoSwitchEnble = isEnble;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		SlimLog.v(TAG, "Selected pager position == " + position);
		currentPosition = position;
		// Swipes by the user also arrive here, so the pause restarts from the page the user chose.
		postDelayedNextPager(position);
		
		if (onPageSelectedListener != null && viewList != null && position < viewList.size()) {
			// viewList can lag behind the adapter's pages while loading, so the listener is only
			// called when the position is within viewList.
			onPageSelectedListener.onPageSelected(position, viewList.get(position));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the event unconsumed by this layout.
		return disableTouchEvent ? false : super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Unlike the energy pager, this posts even when a switch is queued, replacing it and
		// restarting the pause from currentPosition.
		postDelayedNextPager(currentPosition);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the message stops the cycle while the view is off the window, and reattaching
		// restarts it.
		handler.removeMessages(SWITCH_PAGER_CODE);
		super.onDetachedFromWindow();
	}

	public interface OnPageSelectedListener {
		public void onPageSelected(int index, View view);
	}
}
