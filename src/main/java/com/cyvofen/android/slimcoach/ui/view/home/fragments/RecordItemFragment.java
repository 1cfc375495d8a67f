/*
 * Lists recent food or sport records, chosen by the host QueryRecordActivity's record type, with
 * pull refresh and load-more turned off. Data arrives in one step from RecordSyncManager, tapping
 * a row opens the matching details screen for the activity's record date, and a level-1
 * StateLevelEvent clears and reloads the list.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.StateLevelEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.RecordSyncManager;

import adapter.RecordAdapter;
import adapter.GenericListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 食物记录或运动记录列表
 *
 */
public class RecordItemFragment extends BaseListFragment<Record> {
    private boolean isSport;
    private int queryType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a QueryRecordActivity; type 0 means sport, any other value food.
        queryType = ((QueryRecordActivity) mActivity).getRecordType();
        isSport = queryType == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paging is off because loadData returns the whole recent list at once.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    @Override
    protected int getEmptyTipResId() {
        return isSport ? R.string.query_record_no_sport_record : R.string.query_record_no_food_record;
    }

    @Override
    protected GenericListAdapter<Record> createAdapter() {
        return new RecordAdapter(mActivity, mList, ((QueryRecordActivity) mActivity).getRecordDate(), queryType, isSport);
    }

    @Override
    protected void loadData(long start, long end, int offset, boolean first) {
        // start, end and offset are ignored; only the sport or food choice matters.
        List<Record> records = RecordSyncManager.getInstance().getRecentRecords(isSport);
        ArrayList<Record> list = new ArrayList<>();
        list.addAll(records);
        // Counts as a first load only while mList is null, which holds before the first load and
        // after onEventMainThread resets it.
        showData(0L, mList == null, list);

        // Ends the loading state once data is shown, skipping the call if already loaded.
        if (mLoadingView != null && mLoadingView.getStatus() != LoadingView.STATUS_LOADED) {
            mLoadingView.setStatus(LoadingView.STATUS_LOADED);
        }
    }

    @Override
    protected void onItemClick(Record item) {
        if (isSport) {
            SportDetailsActivity.start(mActivity, item.getUserId(), ((QueryRecordActivity) mActivity).getRecordDate());
        } else {
            FoodDetailsActivity.start(mActivity, item.getUserId(), ((QueryRecordActivity) mActivity).getRecordDate());
        }
    }


    public void onEventMainThread(StateLevelEvent event) {
        if (event.getEnabled()) {
            // Level 1 with a loading view forces a full reload: mList is cleared so the next
            // showData counts as first, and the time window is set to now, though loadData does
            // not read it.
            if (1 == event.getLevel() && mLoadingView != null) {
                mList = null;
                mLoadingView.setStatus(LoadingView.STATUS_LOADING);

                mStartTime = mEndTime = System.currentTimeMillis();
                loadData(mStartTime, mEndTime, getOffset(), true);
            }
        }
    }

}
