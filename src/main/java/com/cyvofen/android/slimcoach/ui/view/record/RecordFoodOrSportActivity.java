/*
 * Lists the user's recent food or sport records beneath a search bar; searchLib, taken from the
 * launch bundle, picks the kind throughout via SearchBar.isSportLib. initData reads the bundle,
 * initAfterData loads recent records from RecordSyncManager, and initView builds the action bar,
 * search bar and list from them. Tapping an entry opens the matching food or sport details screen
 * for the same date.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import api.RecordSyncManager;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.adapter.RecordAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SearchBar;

import java.util.List;

import listener.EmptyActionBarListener;

public class RecordFoodOrSportActivity extends BaseFragmentActivity
implements AdapterView.OnItemClickListener {

	public static final String TAG = RecordFoodOrSportActivity.class.getSimpleName();

	SearchBar searchBar;
	ActionBar actionBar;

	private RecordAdapter recordAdapter;

	private List<Record> records;

	/**
	 * Search library id handed to SearchBar; it also selects the sport or food titles, records and
	 * details screen.
	 */
	private int searchLib;
	/**
	 * Date text passed on unchanged to the details screens.
	 */
	String recordDate;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_record_food_or_sport);

		initActionBar();
		initSearchBar();
		initList();
		refreshList();
	}

	@Override
	protected void saveState(Bundle outState) {
		outState.putInt("search_lib", searchLib);
		outState.putString("date", recordDate);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		searchLib = savedInstanceState.getInt("search_lib");
		recordDate = savedInstanceState.getString("date");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(TAG);
		// The bundle under TAG is required here; it carries the library and the date.
		searchLib = bundle.getInt("search_lib");
		recordDate = bundle.getString("date");
	}

	@Override
	protected void initAfterData() {
		records = RecordSyncManager.getInstance().getRecentRecords(SearchBar.isSportLib(searchLib));
	}


	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// Only the sport library changes the title; food keeps the layout's default.
		if (SearchBar.isSportLib(searchLib)) {
			actionBar.setTitle(getResources().getString(R.string.slim_record_sport));
		}
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void initSearchBar() {
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.setSearchLib(searchLib);
		searchBar.setSearchBarListener(new SearchBar.OnSearchBarListener() {
			@Override
			public void onSearchClick() {
				// Searching hides the action bar to make room, and onResume shows it again; voice
				// search takes the same path.
				actionBar.setVisibility(View.GONE);
			}

			@Override
			public void onVoiceClick() {
				onSearchClick();
			}
		});
	}

	private void initList() {
		TextView title = (TextView) findViewById(R.id.tv_recent_records);
		if (SearchBar.isSportLib(searchLib)) {
			title.setText(R.string.recent_record_sports);
		}

		TextView emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setText(R.string.slim_record_empty);
		ListView listView = (ListView) findViewById(R.id.listview);
		// The adapter is built with records and then handed them again by refreshList.
		recordAdapter = new RecordAdapter(AppRoot.getContext(), records);
		listView.setAdapter(recordAdapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
	}

	private void refreshList() {
		recordAdapter.setData(records);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The record comes from the adapter's current data at the tapped position; its item id
		// tells the details screen what to show.
		Record record = recordAdapter.getData().get(pos);
		if (SearchBar.isSportLib(searchLib)) {
			openSportDetails(record);
		} else {
			openFoodDetails(record);
		}
	}

	private void openSportDetails(Record record) {
		Intent intent = new Intent(appContext, SportDetailsActivity.class);
		intent.putExtra(SportDetailsActivity.EXTRA_RECORD_DATE, recordDate);
		intent.putExtra(SportDetailsActivity.EXTRA_SPORT_ID, record.getItemId());
		startActivity(intent);
	}

	private void openFoodDetails(Record record) {
		Intent intent = new Intent(appContext, FoodDetailsActivity.class);
		intent.putExtra(FoodDetailsActivity.EXTRA_RECORD_DATE, recordDate);
		intent.putExtra(FoodDetailsActivity.EXTRA_FOOD_ID, record.getItemId());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the action bar if a search hid it before the user left this screen.
		if (actionBar.getVisibility() != View.VISIBLE) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}
}
