/*
 * Shows food search results in the list and paging set up by QueryResultListFragment, building a
 * FoodSearchAdapter in onAttach. When the host is a QueryResultActivity, its search date and
 * record type go to the adapter and to the Intent that opens FoodDetailsActivity. Any other host
 * gives null and 0. Result pages arrive as SearchResultListEvent for the "food" query.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryResultActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import adapter.FoodSearchAdapter;

import java.util.List;

public class FoodListFragment extends
		QueryResultListFragment<FoodDetail> {

	public final static String TAG = FoodListFragment.class
			.getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A QueryResultActivity host passes its search date and record type to the adapter; the
		// older category look-up (QueryListResultActivity) has neither.
		QueryResultActivity host = activity instanceof QueryResultActivity ? (QueryResultActivity) activity : null;
		adapter = new FoodSearchAdapter(
				activity,
				items,
				host == null ? null : host.getSearchDate(),
				host == null ? 0 : host.getRecordType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// listView 有头
		if (position >= 1 && position - 1 < adapter.getCount()) {
			openFoodDetail(adapter.getItem(position - 1));
		}

	}

	private void openFoodDetail(FoodDetail food) {
		Activity activity = getActivity();
		// getActivity() returns null once the fragment is detached, and the click is then dropped.
		if (null != activity) {
			Intent intent = new Intent(activity, FoodDetailsActivity.class);
			intent.putExtra(FoodDetailsActivity.EXTRA_FOOD_DATA, food);
			if (activity instanceof QueryResultActivity) {
				QueryResultActivity host = (QueryResultActivity) activity;
				intent.putExtra(
						"record_date",
						host.getSearchDate());
				intent.putExtra("record_type",
						host.getRecordType());
			}
			startActivity(intent);
		}
	}

	// ============================事件处理============================

	public void onEventMainThread(SearchResultListEvent event) {
		if ("food".equals(event.getQuery())) {
			if (event.isEnabled()) {
				List<FoodDetail> foods = event.getFoodList();
				// Pull-to-load is left on only after a page of 20 or more items.
				if (null != foods && foods.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				// 更新页码
				page = event.getTotal();
				showResults(foods);
			} else {
				if (event.isFinished()) {
					((BaseFragmentActivity) getActivity())
							.showLoginIfNeeded();
				}
				// A failure while page is 1 puts the loading view into its error state, because no
				// results are shown yet. On later pages it only stops the load-more spinner.
				if (page == 1) {
					loadingView.setStatus(LoadingView.STATUS_ERROR);
				} else {
					listView.stopLoadMore();
				}
			}
		}
	}
}
