/*
 * Shows a paged list of foods or sports for one category group, with a sort switch for food
 * groups. The group comes from the launching intent, or from saved state on restore. Checking a
 * sort item resets the query to page 1 through SearchManager and swaps in a fresh result fragment.
 * Later page changes reported by the fragment re-query with the same group and sort type. The sort
 * group's checkItem call in initView fires the listener at once, so the fragment manager and
 * factory must already be set by initBeforeData.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import api.SearchManager;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ListFragmentFactory;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.ResultFragmentListener;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextChangeListener;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextGroup;
import com.cyvofen.android.slimcoach.ui.widget.SearchBar;

public class QueryListResultActivity extends BaseFragmentActivity
						implements ResultFragmentListener, CheckedTextChangeListener {

	public static final String TAG = QueryListResultActivity.class.getSimpleName();
	
	// 食物或运动类别
	private int groupType;
	// 食物或运动类别名称
	private String groupName;
	// 食物或运动类别ID
	private int groupId;
	// 排序方式(常见或热量)
	private String sortType;
	
	// 常见和热量切换
	private CheckedTextGroup sortTypeGroup;
	
	private FragmentManager fragmentManager;
	private ListFragmentFactory resultFragmentFactory;

	/**
	 * Only builds query parameters through the SearchManager singleton, with a fixed page size of
	 * 20; groupType chooses "sport" or "food". For example, page 3 of a food group sorted by
	 * calorie passes ("food", groupId, 3, 20, "calorie").
	 */
	private void loadList(int groupId, int currentPage, String sortType) {
		String type = SearchBar.isSportLib(groupType) ? "sport" : "food";
		SearchManager.getInstance().buildQueryParams(type, groupId, currentPage, 20, sortType);
	}
	
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(groupName);
		actionBar.setActionBarListener(new QueryActionListener(this));
	}

	/**
	 * The group is hidden for sport groups but still checked, so sortType is "common" there as
	 * well. The listener is attached before checkItem(1), so the initial selection can go through
	 * onCheckedTextChanged.
	 */
	private void initSortGroup() {
		sortTypeGroup = (CheckedTextGroup) findViewById(R.id.ctg_sort_type);
		if (!SearchBar.isSportLib(groupType)) {
			sortTypeGroup.setVisibility(View.VISIBLE);
		} else {
			sortTypeGroup.setVisibility(View.GONE);
		}
		sortTypeGroup.setOnCheckedTextChangeListener(this);
		sortTypeGroup.checkItem(1);
	}
	
	/**
	 * Each call replaces the container's fragment with a new one from the factory, so every sort
	 * change rebuilds the result view instead of reusing the old fragment.
	 */
	private void switchResultFragment() {
		if (SearchBar.isSportLib(groupType)) {
			showSportResult();
		} else {
			showFoodResult();
		}
	}
	
	private void showFoodResult() {
		Fragment foodResult = resultFragmentFactory.createListFragment("food_result");
		fragmentManager.beginTransaction().replace(R.id.flyt_fragment_container, foodResult).commit();
	}
	
	private void showSportResult() {
		Fragment sportResult = resultFragmentFactory.createListFragment("sport_result");
		fragmentManager.beginTransaction().replace(R.id.flyt_fragment_container, sportResult).commit();
	}
	
	/* **************************************************************
	 * Activity Methods Override
	 ****************************************************************/
	@Override
	protected void initView() {
		// initSortGroup must run after setContentView because it looks up views, and its
		// checkItem(1) leads straight into loadList and switchResultFragment.
		setContentView(R.layout.activity_query_list_result);
		initActionBar();
		initSortGroup();
	}

	/**
	 * Keeps the current group and sort type and changes only the page, which the result fragment
	 * supplies.
	 */
	@Override
	public void onPageChanged(int currentPage) {
		// 加载指定页
		loadList(groupId, currentPage, sortType);
	}

	/**
	 * sortType is not saved. After a restore it comes again from the checkItem(1) in initSortGroup.
	 */
	@Override
	protected void saveState(Bundle bundle) {
		// The keys match the intent extras read in initData, so restoreState can take the same
		// three values from either source.
		bundle.putInt("group_type", groupType);
		bundle.putString("group_name", groupName);
		bundle.putInt("group_id", groupId);
	}
	
	@Override
	public void onCheckedTextChanged(CheckedTextGroup group, int which) {
		// Index 1 maps to "common" and every other index maps to "calorie", so a two-item group
		// gives "calorie" for its other item.
		sortType = (which == 1) ? "common" : "calorie";
		// 状态变化的时候查询第一页, 并且展现相应结果 
		loadList(groupId, 1, sortType);
		// The query goes back to page 1 before the fragment is replaced, so the new fragment
		// starts from the first page of the new sort order.
		switchResultFragment();
	}

	/* **************************************************************
	 * Fragment Messages Callback
	 ****************************************************************/
	
	@Override
	public void onFragmentMessage(String message) {
		// Not handled now!
	}
	
	/* **************************************************************
	 * Base Fragment Activity Methods Override
	 ****************************************************************/
	@Override
	protected void initBeforeData() {
		fragmentManager = getSupportFragmentManager();
		resultFragmentFactory = ListFragmentFactory.getInstance();
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		groupType = savedInstanceState.getInt("group_type");
		groupName = savedInstanceState.getString("group_name");
		groupId = savedInstanceState.getInt("group_id");
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing group type falls back to 1. A missing group id falls back to -1, which is then
		// rejected.
		groupType = intent.getIntExtra("group_type", 1);
		groupName = intent.getStringExtra("group_name");
		groupId = intent.getIntExtra("group_id", -1);
		// 没有接收到组的类别ID则抛出异常
		if (groupId == -1) {
			throw new UnsupportedOperationException("groupid cannot be none!");
		}
	}
}
