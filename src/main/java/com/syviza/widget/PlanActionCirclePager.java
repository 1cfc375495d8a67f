/*
 * Combines a circular progress bar with an auto-cycling energy pager by inflating one layout into
 * this view and handing calls on to the two children. Outside the layout editor, init finds both
 * children, starts the bar at main progress 0 and sub progress 100, and sets the pager's pause
 * between pages to SWITCH_TIME_INTERVAL. Every other public method forwards to one of the
 * children, so callers reach the bar and the pager only through this wrapper.
 */
package com.syviza.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.EnergyPagerBean;

import java.util.List;

public class PlanActionCirclePager extends RelativeLayout {

	Context context;
	ProgressCircleBar circleBar;
	PlanEnergyPager energyPager;
	
	/**
	 * Milliseconds each page stays up before the pager advances, because the pager uses it as a
	 * Handler message delay.
	 */
	public static final int SWITCH_TIME_INTERVAL = 3000;
	
	public PlanActionCirclePager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PlanActionCirclePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	
	
	@SuppressLint("NewApi")
	public PlanActionCirclePager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Inflating with this as root attaches the layout's children to this view and returns this
	 * view, so the lookups below search this view's own subtree.
	 */
	private void init(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.plan_action_circle_pager, this);
		
		// In the layout editor the lookups are skipped and both fields stay null, so every
		// forwarding method here needs a real runtime view.
		if(!isInEditMode()){
			circleBar = (ProgressCircleBar)view.findViewById(R.id.pro_circle_bar);
			energyPager = (PlanEnergyPager)view.findViewById(R.id.energy_pager);
			
			circleBar.setMainProgress(0);
			circleBar.setSubProgress(100);
			
			energyPager.setAutoSwitchPauseTime(SWITCH_TIME_INTERVAL);
		}
	}

	public ProgressCircleBar getCircleBar() {
		return circleBar;
	}

	/**
	 * Replaces only the field: the bar inflated in init stays in the layout, and later progress
	 * calls go to the new object.
	 */
	public void setCircleBar(ProgressCircleBar circleBar) {
		this.circleBar = circleBar;
	}

	public PlanEnergyPager getEnergyPager() {
		return energyPager;
	}

	public void setEnergyPager(PlanEnergyPager energyPager) {
		this.energyPager = energyPager;
	}
	
	/**
	 * The listener lives on the inner pager, and this view keeps no copy of its own.
	 */
	public PlanEnergyPager.OnSelectedEnergyPageListener getOnPageSelectedListener() {
		return energyPager.getOnSelectedEnergyPageListener();
	}

	public void setOnSelectedEnergyPageListener(
			PlanEnergyPager.OnSelectedEnergyPageListener onSelectedEnergyPageListener) {
		this.energyPager.setOnSelectedEnergyPageListener(onSelectedEnergyPageListener);
	}
	
	/**
	 * A new list restarts the pager at page 0 at once, while the no-argument form below moves to
	 * the page after the current one with no delay.
	 */
	public void updatePagerViewData(List<EnergyPagerBean> newList){
		energyPager.updateViewDataset(newList);
	}
	
	public void updatePagerViewData(){
		energyPager.updateViewDataset();
	}
	
	public void switchToNextPager(){
		energyPager.switchToNextPager();
	}
	
	public void setMainProgress(int progress){
		circleBar.setMainProgress(progress);
	}
	
	public void setSubProgress(int progress){
		circleBar.setSubProgress(progress);
	}
	
	public void setPagerAutoSwitchPauseTime(int time){
		energyPager.setAutoSwitchPauseTime(time);
	}
}
