/*
 * Lists foods taken from the host QueryAllResultActivity and pages in more on pull-up, twenty per
 * page. The host's food list is read in onAttach. onLoadMore asks the host, through
 * ListActionListener, for the next food page. The result returns as a SearchResultListEvent and is
 * added by appendFoods. Tapping a row opens FoodDetailsActivity for that food.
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
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;

import de.greenrobot.event.EventBus;

import adapter.FoodListAdapter;
import adapter.QueryResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodListForAllFragment extends ListFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	public static final String TAG = FoodListForAllFragment.class
			.getSimpleName();

	public static final String EXTRA_DATA = "data";

	protected QueryResultAdapter<FoodDetail> adapter;
	protected ArrayList<FoodDetail> foods = new ArrayList<FoodDetail>();

	/**
	 * Starts at 2 because the first page comes from the host. It advances only after a full page
	 * of 20 arrives, so a short page leaves it unchanged.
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
		foods = ((QueryAllResultActivity) activity).getFoodDetails();
		adapter = new FoodListAdapter(context, foods);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onCreateView ==========================");
		listView.setAdapter(adapter);

		// Fewer than 20 foods means the host holds less than one full page, so pull-to-load is off
		// from the start.
		if (foods.size() < 20) {
			// 数据未超过1页, 不能加载更多
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}

		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		return listView;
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
		Intent intent = new Intent(getActivity(), FoodDetailsActivity.class);
		intent.putExtra(FoodDetailsActivity.EXTRA_FOOD_DATA, food);
		startActivity(intent);
	}

	/**
	 * A null list adds nothing but still stops the load-more spinner and redraws. For example, at
	 * pageIndex 2 a 20-item page moves it to 3, so the next load asks for page 3, while a 12-item
	 * page keeps it at 2.
	 */
	public void appendFoods(List<FoodDetail> list) {
		if (null != list) {
			foods.addAll(list);
		}

		if (null != list) {
			if (list.size() == 20) {
				pageIndex++;
			}
		}
		listView.stopLoadMore();
		adapter.setItems(foods);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// do not refresh
	}

	@Override
	public void onLoadMore() {
		((ListActionListener) context).loadCategoryPage(
				"food", pageIndex);
	}

	// ============================事件处理============================

	public void onEventMainThread(SearchResultListEvent event) {
		// Only food query results are handled. Pull-to-load stays on only when the new page holds
		// 20 or more items. A failed request stops the load-more spinner; if it is also finished,
		// the host is first asked to show login if needed.
		if ("food".equals(event.getQuery())) {
			if (event.isEnabled()) {
				List<FoodDetail> foods = event.getFoodList();

				if (null != foods && foods.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}

				appendFoods(foods);

			} else {
				if (event.isFinished()) {
					((BaseFragmentActivity) getActivity())
							.showLoginIfNeeded();
				}
				listView.stopLoadMore();
			}
		}
	}
}
