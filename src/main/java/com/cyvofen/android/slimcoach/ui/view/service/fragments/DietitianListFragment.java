/*
 * Lists the dietitian services of one service type in pages of twenty, on top of BaseListFragment.
 * loadData asks DietitianApi for a page, and the DietitianListEvent whose request tag matches
 * feeds onDataLoaded. That method replaces or appends to dataList and sets load-more from the page
 * length. The handler then works out the next page number from the list size.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DietitianListBean;
import com.cyvofen.android.slimcoach.event.DietitianListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.service.DietitianServiceActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.DietitianApi;

import adapter.DietitianListAdapter;
import adapter.GenericListAdapter;

import java.util.ArrayList;

/**
 * 营养师服务列表
 */
public class DietitianListFragment extends BaseListFragment<DietitianListBean.DataBean> {

        /**
         * The service type is kept in the arguments under "type". onAttach reads it back, and
         * without arguments it stays 0.
         */
        public static DietitianListFragment newInstance(int serviceType) {
            DietitianListFragment fragment = new DietitianListFragment();
            Bundle args = new Bundle();
            args.putInt("type", serviceType);
            fragment.setArguments(args);
            return fragment;
        }

    private DietitianListAdapter adapter;

    private int pageNo = 1;
    
    private int serviceType;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before any load, because loadData, the next-page number and the load-more check all
        // read it.
        setPageSize(20);
        
        Bundle extras = this.getArguments();
        if (extras != null) {
            serviceType = extras.getInt("type");
        }
    }
    
    @Override
    protected int getEmptyTextResId() {
        return R.string.str_message_box_data_empty;
    }

    @Override
    protected GenericListAdapter<DietitianListBean.DataBean> createAdapter() {
        adapter = new DietitianListAdapter(getActivity(), dataList,serviceType);
        return adapter;
    }

    @Override
    protected void loadData(long startId, long endId, int pageSize, boolean nextPage) {
        // Equal start and end ids mark a fresh load, which restarts at page 1. Otherwise the
        // pageNo worked out after the last response is used.
        if (startId == endId) {
            pageNo = 1;
        }
        DietitianApi.getInstance().fetchDietitianList(serviceType, pageNo, getPageSize(), startId, endId);

    }

    @Override
    protected void onItemClicked(DietitianListBean.DataBean dietitianList) {
        MobclickAgent.onEvent(getActivity(),"clk_service_bar");
        DietitianServiceActivity.start(getActivity(), dietitianList,serviceType);
    }

    public void onEventMainThread(DietitianListEvent event) {
        // Only the response to this fragment's own current request is handled.
        if (requestTag == event.getRequestTag()) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (event.isEnabled()) {
                onDataLoaded(event.getTime(), event.isRefresh(), event.getItems());
                if (null != loadingView) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }

                // The next page number comes from the list size with integer division. With 20 per
                // page, 40 items give 3, and 45 give 3 as well. An empty adapter starts again at
                // 1.
                if (adapter.isEmpty()) {
                    pageNo = 1;
                } else {
                    pageNo = dataList.size() / getPageSize() + 1;
                }

            } else {
                restoreList();
                if (null != getActivity() && event.isFinished()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
                // The error view replaces only a first load still in progress. If data was already
                // shown, a failed request leaves it visible.
                if (null != loadingView && loadingView.getStatus() == LoadingView.STATUS_LOADING) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            }
        }
    }

    @Override
    protected void onDataLoaded(long time, boolean ascending, ArrayList<DietitianListBean.DataBean> items) {
        // ascending carries the event's refresh flag. False appends to the current list. True, or
        // no list yet, replaces the list, records the refresh time and hands the new list to the
        // adapter.
        if (dataList != null && !ascending) {
            dataList.addAll(items);
        } else {
            dataList = items;
            refreshTime = time;
            listView.setRefreshTime((TimeUtils.formatDateTimeNormalized(refreshTime)));
            adapter.setItems(dataList);
        }

        // Load-more stays on only after a full page. A shorter page, or a null list, ends paging.
        if (dataList == null) {
            listView.setPullLoadEnable(false);
        } else if (items.size() < getPageSize()) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

}
