/*
 * Fragment base that stores the attached Context under three names and runs fixed hooks: onCreate
 * calls init, registerEvents and initEventsAndState in that order, then the two restore hooks only
 * when saved state exists; onSaveInstanceState calls saveState then onSaveState.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 界面碎片的基类：持有宿主的 Context
 */
public class FragBase extends Fragment {

	/**
	 * getClass gives the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected final String LOG_TAG = TAG;

	/**
	 * All three stay null until onAttach.
	 */
	protected Context context;
	protected Context mContext;
	protected Context hostContext;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		context = ctx;
		mContext = ctx;
		hostContext = ctx;
	}

	/** 创建时先调用各页面的初始化（注册事件），有保存的状态时再恢复 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		registerEvents();
		initEventsAndState();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
			onRestoreState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
		onSaveState(outState);
	}

	protected void init() {
	}

	protected void registerEvents() {
	}

	protected void initEventsAndState() {
	}

	protected void saveState(Bundle outState) {
	}

	protected void restoreState(Bundle savedInstanceState) {
	}

	protected void onSaveState(Bundle outState) {
	}

	protected void onRestoreState(Bundle savedInstanceState) {
	}
}
