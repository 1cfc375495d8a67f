/*
 * Shows one EnergyPagerBean at a time in three text views and moves through a list on a timer
 * driven by Handler messages. Showing a page through setPagerData sets the texts, notifies the
 * listener, then posts the next index after autoSwitchPauseTime. When that message is handled it
 * calls setPagerData again, which keeps the cycle going. postSwitchPager clears any earlier
 * message before posting, so at most one switch is pending. Detaching from the window drops it,
 * and attaching starts the cycle again if nothing is queued.
 */
package com.syviza.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.EnergyPagerBean;

import java.util.List;

public class PlanEnergyPager extends RelativeLayout {

	/**
	 * Values for type, which this class only stores and returns and never uses for display.
	 */
	public static final int TYPE_DIET = 1;
	public static final int TYPE_SPORT = 2;
	public static final int TYPE_LOST_WEIGHT = 3;
	
	public static final int SWITCH_PAGER_CODE = 0;
	public static final int SWITCH_PAGER_TIME = 3000;
	Context context;
	TextView labelTv;
	TextView valueTv;
	TextView remarkTv;
	int type = TYPE_DIET;
	/**
	 * Only stored and returned, and nothing here draws it.
	 */
	int persentage = 0;
	
	/**
	 * Index of the last page shown, and the base from which the next page is computed.
	 */
	int currentPosition = 0;
	int autoSwitchPauseTime = SWITCH_PAGER_TIME;
	/**
	 * Private and only read, so auto switching stays on for this class.
	 */
	private boolean mAutoSwitchEnble = true;
	
	List<EnergyPagerBean> pagerData;
	OnSelectedEnergyPageListener onSelectedEnergyPageListener;
	
	public PlanEnergyPager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public PlanEnergyPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public PlanEnergyPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public PlanEnergyPager(Context context,int type) {
		super(context);
		this.context = context;
		this.type = type;
		init();
	}
	
	private void init(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.plan_energy_view, this);
		// In the layout editor the text views stay null, so every text setter needs a runtime
		// view.
		if(!isInEditMode()){
			labelTv = (TextView)view.findViewById(R.id.label_tv);
			valueTv = (TextView)view.findViewById(R.id.value_tv);
			remarkTv = (TextView)view.findViewById(R.id.remark_tv);
		}
	}

	/**
	 * Ignored when there is no list or the position is past its end. Each page it shows schedules
	 * the next one: with 3 items, showing 2 posts (2+1)%3 = 0 after autoSwitchPauseTime.
	 */
	public void setPagerData(int position){
		if(pagerData != null && position < pagerData.size()){
			currentPosition = position;
			EnergyPagerBean bean = pagerData.get(position);
			setLabelText(bean.getLabel());
			// Appending "" builds a String, so the String overload is chosen and the value is
			// never treated as a resource id.
			setValueText(bean.getValue()+"");
			setRemarkText(bean.getRemark());
			
			// The listener is called before the next switch is posted, with this pager as the
			// view.
			if(onSelectedEnergyPageListener != null ){
				onSelectedEnergyPageListener.onSelectedPage(currentPosition, this);
			}
			
			postDelayedNextPager(currentPosition, autoSwitchPauseTime);
		}
	}
	
	public TextView getLabelTv() {
		return labelTv;
	}

	public void setLabelText(String labelText) {
		this.labelTv.setText(labelText);
	}
	
	/**
	 * The int overloads take string resource ids, as TextView.setText(int) does.
	 */
	public void setLabelText(int labelTextId){
		this.labelTv.setText(labelTextId);
	}

	public TextView getValueTv() {
		return valueTv;
	}

	public void setValueText(String valueText) {
		this.valueTv.setText(valueText);
	}
	
	public void setValueText(int valueTextId){
		this.valueTv.setText(valueTextId);
	}

	public TextView getRemarkTv() {
		return remarkTv;
	}

	public void setRemarkText(String remarkText) {
		this.remarkTv.setText(remarkText);
	}
	
	public void setRemarkText(int remarkTextId){
		this.remarkTv.setText(remarkTextId);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPersentage() {
		return persentage;
	}

	public void setPersentage(int persentage) {
		this.persentage = persentage;
	}

	public OnSelectedEnergyPageListener getOnSelectedEnergyPageListener() {
		return onSelectedEnergyPageListener;
	}

	public void setOnSelectedEnergyPageListener(
			OnSelectedEnergyPageListener onSelectedEnergyPageListener) {
		this.onSelectedEnergyPageListener = onSelectedEnergyPageListener;
	}

	public int getAutoSwitchPauseTime() {
		return autoSwitchPauseTime;
	}

	/**
	 * Takes effect when the next switch is scheduled, while a message already queued keeps its old
	 * delay.
	 */
	public void setAutoSwitchPauseTime(int autoSwitchPauseTime) {
		this.autoSwitchPauseTime = autoSwitchPauseTime;
	}
	
	
	/**
	 * Keeps the current list and shows the page after currentPosition with no delay, and does
	 * nothing when the list has fewer than two items.
	 */
	public void updateViewDataset(){
		postDelayedNextPager(currentPosition,0);
	}
	/**
	 * A null list is stored but nothing is posted, so a message still queued later reaches
	 * setPagerData, which ignores it.
	 */
	public void updateViewDataset(List<EnergyPagerBean> newList) {
		this.pagerData = newList;

		if(pagerData != null){
			// A new list starts again from page 0, which is shown at once.
			currentPosition = 0;
			postSwitchPager(0,0);
		}
	}
	
	public void switchToNextPager(){
		postDelayedNextPager(currentPosition,0);
	}
	
	/**
	 * Posts position+1 wrapped to the list size, so with 4 items position 3 goes to 0. Nothing is
	 * posted for a negative position, after SlimApp.isExit() returns true, or for lists of 0 or 1
	 * items, so a single page stays put.
	 */
	public void postDelayedNextPager(int position, int delayedTime) {
		if (position >= 0 && !SlimApp.isExit() && mAutoSwitchEnble && pagerData != null) {
			final int count = pagerData.size();
			if (count > 1) {
				position++;
				position %= count;
				postSwitchPager(position, delayedTime);
			}
		}
	}

	public void postSwitchPager(int item, long delayMillis) {
		// Removing first means calls from setPagerData, attach and the public methods replace one
		// another instead of stacking up.
		handler.removeMessages(SWITCH_PAGER_CODE);
		Message message = handler.obtainMessage(SWITCH_PAGER_CODE);
		message.arg1 = item;
		handler.sendMessageDelayed(message, delayMillis);
	}
	
	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the view, and
	 * it drops every message once SlimApp.isExit() returns true.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!SlimApp.isExit()) {
				switch (msg.what) {
				case SWITCH_PAGER_CODE:
					int position = msg.arg1;
					PlanEnergyPager.this.setPagerData(position);
					break;
				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the cycle after reattaching without replacing a switch that is already queued.
		if (!handler.hasMessages(SWITCH_PAGER_CODE)) {
			postDelayedNextPager(currentPosition, autoSwitchPauseTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the pending switch stops the cycle while the view is off the window.
		handler.removeMessages(SWITCH_PAGER_CODE);
		super.onDetachedFromWindow();
	}

	public interface OnSelectedEnergyPageListener{
		// 在切换情况下通知
		public void onSelectedPage( int position, View view);
	}
}
