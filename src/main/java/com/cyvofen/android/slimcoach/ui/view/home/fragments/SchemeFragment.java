/*
 * Base for the daily plan fragments: it binds to a hosting activity that must implement
 * SchemeHost, keeps a LoadingView whose retry calls the subclass's loadScheme, and registers
 * itself with the host on each start. Subclasses supply the calorie label updates and the scheme
 * loading.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.OnReloadingListener;

import java.util.List;

public abstract class SchemeFragment extends FragBase implements OnReloadingListener {

	public static final String TAG = SchemeFragment.class.getSimpleName();

	/**
	 * Static, so the host's detail calories and meal percentages are shared by every instance and
	 * overwritten on each attach.
	 */
	protected static int hostInt;

	protected static List<Integer> hostList;

	protected LoadingView loadingView;

	protected Context context;

	protected Resources resources;

	protected SchemeHost host;

	/**
	 * Refreshes the labels at once, so the subclass's views must already exist.
	 */
	public void setHostList(List<Integer> list) {
		hostList = list;
		updateCalorieTexts();
	}

	@Override
	protected void init() {
		context = AppRoot.getContext();
		resources = context.getResources();
		loadingView = new LoadingView(context);
		loadingView.setOnReloadingListener(this);
	}

	/**
	 * is custom scheme
	 */
	public abstract boolean isCustomScheme();

	/**
	 * update kcal label
	 */
	protected abstract void updateCalorieTexts();

	protected abstract void loadScheme();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof SchemeHost))
			throw new ClassCastException("Hosting Activity must implement BackAndBundleInterface");
		host = (SchemeHost) activity;
		hostInt = host.getDetailCalories();
		hostList = host.getMealsPercentage();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start makes this the host's current plan fragment.
		host.setSchemeFragment(this);
	}

	@Override
	public void reloading(View view) {
		loadScheme();
	}
}
