/*
 * Lists sport search results inside QueryAllResultActivity and loads more pages when the user
 * pulls up. onAttach takes the first results from the host and wraps them in a SportDetailAdapter.
 * onLoadMore asks the host, as a ListActionListener, for page pageIndex of "sport". The answer
 * arrives as a SearchResultListEvent on the EventBus, which the fragment listens to from onCreate
 * to onDestroy, and appendSports adds those results to the list. Tapping a row opens
 * SportDetailsActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.markmao.pulltorefresh.widget.XListView;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;

import de.greenrobot.event.EventBus;

import adapter.QueryResultAdapter;
import adapter.SportDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果-健身
 */
public class SportListForAllFragment extends ListFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	public static final String TAG = SportListForAllFragment.class
			.getSimpleName();
	public static final String DATA_KEY = "data";

	protected QueryResultAdapter<SportDetail> sportAdapter;
	protected List<SportDetail> sportList = new ArrayList<SportDetail>();

	/**
	 * Starts at 2 because the host already supplies the first page. It goes up only when a page of
	 * exactly 20 items arrives, so after a shorter page the next request asks for the same page
	 * again.
	 */
	protected int pageIndex = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a QueryAllResultActivity, or this cast throws.
		sportList = ((QueryAllResultActivity) activity).getSportDetails();
		sportAdapter = new SportDetailAdapter(context, sportList);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		listView.setAdapter(sportAdapter);
		// Fewer than 20 initial items means there is no further page, so pull-to-load starts
		// disabled. For example, 15 items disable it and 20 enable it.
		if (sportList.size() < 20) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		return listView;
	}

	// ClickListener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter positions. Position 0, and any position past the
		// last item, is ignored.
		if (position >= 1 && position - 1 < sportAdapter.getCount()) {
			openSportDetail(sportAdapter.getItem(position - 1));
		}
	}

	/**
	 * 打开健身详情界面
	 *
	 * @param sport
	 */
	private void openSportDetail(SportDetail sport) {
		Intent intent = new Intent(getActivity(), SportDetailsActivity.class);
		intent.putExtra(SportDetailsActivity.EXTRA_SPORT_DATA, sport);
		startActivity(intent);
	}

	/**
	 * 追加健身列表数据
	 *
	 * @param sports
	 */
	public void appendSports(List<SportDetail> sports) {
		if (sports != null) {
			sportList.addAll(sports);
		}
		// Only a full page of exactly 20 moves pageIndex on. An empty, shorter or null batch keeps
		// it, while the list still stops its load-more state.
		if(sports != null && sports.size() == 20) {
			pageIndex++;
		}
		listView.stopLoadMore();
		// The adapter is given the combined list and redrawn after every append, including when
		// sports is null.
		sportAdapter.setItems(sportList);
		sportAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据结果事件总线
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(SearchResultListEvent event) {
		// Events for other query categories are ignored, so this fragment reacts only to sport
		// results.
		if("sport".equals(event.getQuery())) {
			if (event.isSuccess()) {//加载成功
				List<SportDetail> sportDetails = event.getSportList();
				// A batch of 20 or more keeps pull-to-load on. A shorter, empty or null batch
				// turns it off before the items are appended.
				if(sportDetails != null && sportDetails.size()>=20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				appendSports(sportDetails);
			} else {
				if (event.isLoginRequired()) {
					((BaseFragmentActivity) getActivity())
							.showLoginIfNeeded();
				}
				// On failure only the load-more footer stops. pageIndex is unchanged, so the same
				// page is requested on the next pull.
				listView.stopLoadMore();
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * The host must implement ListActionListener. The requested page number is pageIndex at the
	 * time of the pull.
	 */
	@Override
	public void onLoadMore() {
		((ListActionListener) context).loadCategoryPage("sport",
				pageIndex);
	}
}
