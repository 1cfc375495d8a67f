/*
 * Hosts the daily diet plan screen and switches between a recommended fragment and a DIY fragment
 * with a two-item group. It keeps the day's calorie total from the intent and the per-meal
 * percentages from the user's stored ratio, and gives both to the fragments through the SchemeHost
 * getters. The meal-ratio screen is opened for a result, and the percentages it returns are pushed
 * into the current fragment. Checking item 1 in initView shows a fragment at once, so
 * initAfterData must already have set the fragment manager and factory.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.SchemeFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.SchemeFragmentFactory;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.SchemeHost;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextChangeListener;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextGroup;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class SchemeActivity extends BaseFragmentActivity 
						implements SchemeHost, CheckedTextChangeListener {

	public static final String TAG = SchemeActivity.class.getSimpleName();
	
	private ScrollView scrollView;
	
	private FragmentManager fragmentManager;
	private SchemeFragmentFactory fragmentFactory;
	/**
	 * Replaced by showFragment or set by the fragment itself through setSchemeFragment.
	 * onActivityResult and onBackPressed act on whichever fragment was set last.
	 */
	private SchemeFragment schemeFragment;
	
	private CheckedTextGroup schemeTypeGroup;
	private ArrayList<Integer> mealsPercentage;
	/**
	 * Set when the stored ratio is empty or fails validation and the built-in split is used
	 * instead.
	 */
	private boolean percentageDefaulted;
	/**
	 * Day total from the intent or saved state. The meal-ratio screen and getMealCalories both
	 * work from it.
	 */
	private int detailCalories;
	
	/**
	 * Each call builds a new fragment from the factory and replaces the container's content
	 * without adding a back-stack entry.
	 */
	private void showFragment(String fragTag) {
		schemeFragment = fragmentFactory.createFragment(fragTag);
		fragmentManager.beginTransaction().replace(R.id.flyt_fragment_container, schemeFragment).commit();
	}
	
	private void loadMealsPercentage() {
		String percentage = AppRoot.getUser().getMealRatio();
		// The built-in split is 30/40/10/20 for breakfast, lunch, supper and snack, which sums to
		// 100. It is used both when no ratio is stored and when the parsed ratio fails
		// TimeUtils.isValidPercentage.
		if (TextUtils.isEmpty(percentage)) {
			percentageDefaulted = true;
			percentage = "{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}";
		}
		mealsPercentage = NumberUtils.parseMealsPercentage(percentage);
		if (!TimeUtils.isValidPercentage(mealsPercentage)) {
			// 用户设置数据非法使用默认数据
			percentageDefaulted = true;
			mealsPercentage = NumberUtils.parseMealsPercentage("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
		}
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new SchemeActionListener(this));
	}

	private void initSchemeGroup() {
		schemeTypeGroup = (CheckedTextGroup) findViewById(R.id.ctg_scheme_type);
		schemeTypeGroup.setOnCheckedTextChangeListener(this);
		schemeTypeGroup.checkItem(1);
	}
	
	final void openMealsPercentage() {
		Intent intent = new Intent(appContext, MealsPercentageActivity.class);
		intent.putExtra("detail_calories", detailCalories);
		intent.putIntegerArrayListExtra("meals_percentage", mealsPercentage);
		// Request code 11 is the one onActivityResult checks for the returned percentages.
		startActivityForResult(intent, 11);
		// 点击餐比事件上报
		MobclickAgent.onEvent(appContext, "in_DietRatio");
	}
	
	/* **************************************************************
	 * Interface Methods Override
	 ****************************************************************/
	
	@Override
	public int getMealCalories(int mealType) {
		// Delegates to FormulaUtils with the day total, the current percentage list and the meal
		// type, so the result follows any ratio returned from the meal-ratio screen.
		return FormulaUtils.calcPortionAmount(detailCalories, mealsPercentage, mealType);
	}
	
	/* **************************************************************
	 * Activity Methods Override
	 ****************************************************************/
	@Override
	protected void initView() {
		setContentView(R.layout.activity_scheme);
		// ScrollView初始化，从其他页面返回时需要回滚至顶部
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		initActionBar();
		initSchemeGroup();
	}

	@Override
	protected void saveState(Bundle bundle) {
		bundle.putInt("detail_calories", detailCalories);
	}
	
	/* **************************************************************
	 * Interface Method Override
	 ****************************************************************/
	@Override
	public void setSchemeFragment(SchemeFragment fragment) {
		schemeFragment = fragment;
	}

	/* **************************************************************
	 * Listener Method Override
	 ****************************************************************/
	@Override
	public void onCheckedTextChanged(CheckedTextGroup group, int which) {
		String fragTag = "scheme_recommend";
		// Item 1 shows the recommended plan. Any other index shows the DIY plan and logs the
		// in_Diy event.
		if (which != 1) {
			fragTag = "scheme_diy";
			MobclickAgent.onEvent(appContext, "in_Diy");
		}
		showFragment(fragTag);
	}
	
	/* **************************************************************
	 * Base Fragment Activity Methods Override
	 ****************************************************************/
	@Override
	protected void initAfterData() {
		fragmentManager = getSupportFragmentManager();
		fragmentFactory = SchemeFragmentFactory.getInstance();
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// A missing value falls back to -1 here instead of throwing as initBeforeData does.
		detailCalories = savedInstanceState.getInt("detail_calories", -1);
	}

	@Override
	protected void initBeforeData() {
		detailCalories = getIntent().getIntExtra("detail_calories", -1);
		if (detailCalories == -1) {
			throw new UnsupportedOperationException("recomend_calories cannot be negative! ");
		}
	}

	@Override
	protected void initData() {
		loadMealsPercentage();
	}
	
	/* **************************************************************
	 * getters
	 ****************************************************************/
	@Override
	public int getDetailCalories() {
		return detailCalories;
	}
	@Override
	public List<Integer> getMealsPercentage() {
		return mealsPercentage;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从餐比返回
		if (resultCode == Activity.RESULT_OK && requestCode == 11) {
			mealsPercentage = data.getIntegerArrayListExtra("meals_percentage");
			schemeFragment.setHostList(mealsPercentage);
		}
		// Scrolls back to the top after every returning screen, whatever the result.
		scrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onBackPressed() {
		// When the current fragment reports a custom scheme, the press does nothing here.
		// Otherwise a back-stack entry is popped if one exists, and the activity's default back
		// handling runs only when the stack is empty.
		if (schemeFragment == null || !schemeFragment.isCustomScheme()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
