/*
 * Hosts both the calorie lookup and the food lookup: an action bar, a search bar, a category tab
 * group and a GroupListFragment taken from the layout. A category change first goes to the
 * fragment, then switches the search bar's library: position 3 selects library 2 and every other
 * position selects library 1. onResume brings the action bar back if it has been hidden.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.GroupListFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextChangeListener;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextGroup;
import com.cyvofen.android.slimcoach.ui.widget.SearchBar;

/**
 * 查热量、查食材 共用界面
 */
public class QueryKcalActivity extends BaseFragmentActivity implements
		CheckedTextChangeListener {

	public static final String TAG = QueryKcalActivity.class.getSimpleName();

	// Activity Components
	// ---------------------------------------------------------------------------
	private FragmentManager fragmentManager;
	ActionBar actionBar;
	SearchBar searchBar;
	
	/**
	 * Looked up from the layout by id in findCategoryFragment; it receives every category change.
	 */
	private GroupListFragment categoryFragment;
	// ---------------------------------------------------------------------------
	// Activity Life Cycle
	// ---------------------------------------------------------------------------

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new QueryKcalActionBarListener(this));
	}

	private void initSearchBar() {
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		// Starts at library 0; onCheckedTextChanged changes it to 1 or 2 as categories are chosen.
		searchBar.setSearchLib(0);
		searchBar.setSearchBarListener(new SearchBarListener(this));
	}

	private void initCategoryGroup() {
		CheckedTextGroup group = (CheckedTextGroup) findViewById(R.id.ctg_category);
		group.setOnCheckedTextChangeListener(this);
		// Position 1 starts checked.
		group.checkItem(1);
	}

	private void findCategoryFragment() {
		this.categoryFragment = (GroupListFragment) this.fragmentManager
				.findFragmentById(R.id.fragment_category);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_query_kcal);
		initActionBar();
		initSearchBar();
		// The fragment is looked up before the category group is wired, because onCheckedTextChanged
		// calls categoryFragment directly.
		findCategoryFragment();
		initCategoryGroup();
	}
	
	@Override
	public void onCheckedTextChanged(CheckedTextGroup group, int position) {
		// The fragment is told of the new position before the search library changes.
		this.categoryFragment.onGroupChanged(position);
		int searchLib;
		// For example, position 3 sets library 2, while positions 0, 1 and 2 set library 1.
		if (position == 3) {
			searchLib = 2;
		} else {
			searchLib = 1;
		}
		searchBar.setSearchLib(searchLib);
	}
	
	@Override
	protected void initBeforeData() {
		// Must be set before initView, which calls findCategoryFragment and uses this field.
		this.fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whatever hid the action bar while the screen was away, it is shown again on return.
		if (actionBar.getVisibility() != View.VISIBLE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}	
}
