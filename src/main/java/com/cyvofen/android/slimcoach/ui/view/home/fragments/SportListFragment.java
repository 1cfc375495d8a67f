/*
 * Shows sport search results on top of QueryResultListFragment, which supplies adapter, items,
 * listView, loadingView and page. onAttach builds a SportSearchAdapter over items. Tapping a row
 * opens SportDetailsActivity for that sport. A SearchResultListEvent for "sport" either turns
 * pull-to-load on or off and hands the results to showResults, or on failure shows either an error
 * or a stopped footer, depending on page.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import adapter.SportSearchAdapter;

import java.util.List;

/**
 * 查询结果-健身
 *
 */
public class SportListFragment extends QueryResultListFragment<SportDetail> {

	public static final String TAG = SportListFragment.class.getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A QueryResultActivity host passes its search date to the adapter; the older category look-up
		// (QueryListResultActivity) has no date.
		adapter = new SportSearchAdapter(activity, items, activity instanceof QueryResultActivity ? ((QueryResultActivity) activity).getSearchDate() : null);
	}
	// ClickListener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter positions. Position 0, and any position past the
		// last item, is ignored.
		if (position >= 1 && position - 1 < adapter.getCount()) {
			openSportDetail(adapter.getItem(position - 1));
		}
	}

	/**
	 * 打开健身详情界面
	 *
	 * @param sport
	 */
	private void openSportDetail(SportDetail sport) {
		Activity activity = getActivity();
		// getActivity is null once the fragment is detached, and then a tap does nothing.
		if(activity != null) {
			Intent intent = new Intent(activity, SportDetailsActivity.class);
			intent.putExtra(SportDetailsActivity.EXTRA_SPORT_DATA, sport);
			// A QueryResultActivity host passes the searched date along so the details screen knows which day it is for.
			if (activity instanceof QueryResultActivity) {
				intent.putExtra(SportDetailsActivity.EXTRA_RECORD_DATE, ((QueryResultActivity) activity).getSearchDate());
			}
			startActivity(intent);
		}
	}

	/**
	 * 加载数据结果事件总线
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(SearchResultListEvent event) {
		if("sport".equals(event.getQuery())) {
			if (event.isSuccess()) {
				List<SportDetail> sportResults = event.getSportList();
				// A batch of 20 or more enables pull-to-load. A shorter, empty or null batch
				// disables it.
				if(sportResults!=null && sportResults.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				// page takes the event's total before showResults runs, and the failure branch
				// below reads page to choose between the error view and the footer.
				page = event.getTotal();
				showResults(sportResults);
			} else {
				if (event.isLoginRequired()) {
					((BaseFragmentActivity) getActivity())
							.showLoginIfNeeded();
				}
				// When page equals 1, the whole loading view switches to its error state.
				// Otherwise only the load-more footer stops.
				if(page==1) {
					loadingView.setStatus(LoadingView.STATUS_ERROR);
				} else{
					listView.stopLoadMore();
				}
			}
		}
	}
}
