/*
 * Shows the user's saved favorites inside the record-query screen as a list, taking the favorite
 * kind and the record date from the host QueryRecordActivity. onAttach turns the host's record
 * type into a favorites type name. loadData asks FavoritesApi for the next batch, using the
 * current list size as the offset, and hands the rows to the base list fragment. Tapping an item
 * opens the sport or food details screen for the host's date. A StateLevelEvent at level 2 clears
 * the list and reloads it from the start.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.event.StateLevelEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.FavoritesApi;

import adapter.FavoritesAdapter2;
import adapter.GenericListAdapter;

import java.util.ArrayList;
import java.util.List;

/** 
 * 查询界面收藏
 */

public class RecordFavoriteFragment extends BaseListFragment<FavoritesData> {
	/**
	 * Set to "sport" or "food" in onAttach and passed to FavoritesApi as the query type, so it is
	 * empty only before attachment.
	 */
	protected String typeName = "";
	private int recordType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a QueryRecordActivity or this cast throws; record type 0 maps to
		// "sport" and every other value maps to "food".
		recordType = ((QueryRecordActivity) hostActivity).getRecordType();
		typeName = recordType == 0 ? "sport" : "food";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pull-to-refresh is turned off, so a full reload here goes through the StateLevelEvent
		// handler.
		listView.setPullRefreshEnable(false);
	}

	@Override
	protected int getEmptyTextRes() {
		return R.string.str_my_collect_empty;
	}

	@Override
	protected GenericListAdapter<FavoritesData> createAdapter() {
		return new FavoritesAdapter2(hostActivity, dataList, ((QueryRecordActivity) hostActivity).getRecordDate(), recordType);
	}

	@Override
	protected void loadData(long starttime, long endtime, int ranksize, boolean isFirst) {
		// The offset is the number of rows already held, or 0 after dataList is nulled; with 20
		// rows loaded and a page size of 20, this asks for rows 20 onward.
		List<FavoritesData> favoritesList = FavoritesApi.getInstance().queryFavorites(typeName, dataList == null ? 0 : dataList.size(), ranksize);
		ArrayList<FavoritesData> list = new ArrayList<>();
		list.addAll(favoritesList);
		// The second argument is true exactly when dataList was null, which is the case after the
		// reset in the event handler.
		onDataLoaded(0, dataList == null, list);
		if (statusView != null && statusView.getStatus() != LoadingView.STATUS_LOADED) {
			statusView.setStatus(LoadingView.STATUS_LOADED);
		}
	}

	@Override
	protected void onListItemClick(FavoritesData favoritesData) {
		// Dispatch goes by the cover value, not by typeName; an item whose cover is neither
		// "sport" nor "food" does nothing on tap.
		if ("sport".equals(favoritesData.getCover())) {
			SportDetailsActivity.start(hostActivity, favoritesData.getSavedTime(), ((QueryRecordActivity) hostActivity).getRecordDate());
		} else if ("food".equals(favoritesData.getCover())) {
			FoodDetailsActivity.start(hostActivity, favoritesData.getSavedTime(), ((QueryRecordActivity) hostActivity).getRecordDate());
		}
	}

	public void onEventMainThread(StateLevelEvent event) {
        if (event.getEnabled() && 2 == event.getLevel() && statusView != null) {
            // Nulling the list makes the following loadData query from offset 0 and report a fresh
            // load.
            dataList = null;
            statusView.setStatus(LoadingView.STATUS_LOADING);
            startTime = endTime = System.currentTimeMillis();
            loadData(startTime, endTime, getPageSize(), true);
        }
    }

}
