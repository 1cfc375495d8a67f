/*
 * Pages the user's service list from DietitianApi at twenty items a page and opens a report screen
 * for a tapped entry. loadData only sends the request; the result comes back as a
 * UserServiceListEvent. onEventMainThread matches that event by requestTag, feeds it to
 * onDataLoaded and uses it to advance pageIndex. onDataLoaded replaces the list for first or
 * cached data and appends to it otherwise.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.app.Activity;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.UserServiceListBean;
import com.cyvofen.android.slimcoach.event.UserServiceListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.service.EvaluateReportActivity;
import com.cyvofen.android.slimcoach.ui.view.service.UserServiceListActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.DietitianApi;

import adapter.GenericListAdapter;
import adapter.UserServiceAdapter;

import java.util.ArrayList;

public class UserServiceListFragment extends BaseListFragment<UserServiceListBean.DataBean> {

    /**
     * Next page to request, counted from 1; recomputed after each successful load.
     */
    private int pageIndex = 1;
    private UserServiceAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPageSize(20);
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.str_message_box_data_empty;
    }

    @Override
    protected GenericListAdapter<UserServiceListBean.DataBean> createAdapter() {
        adapter =  new UserServiceAdapter(getActivity(), items);
        return adapter;
    }

    @Override
    protected void loadData(long fromTime, long endTime, int modifier, boolean first) {
        // Equal time bounds restart paging at page 1 before the request is sent.
        if (fromTime == endTime) {
            pageIndex = 1;
        }
        DietitianApi.getInstance().fetchUserServiceList(pageIndex, getPageSize(), fromTime, endTime);
    }

    @Override
    protected void onItemClick(UserServiceListBean.DataBean dataBean) {


        //点击查看用户报告 跳转到评审报告
        MobclickAgent.onEvent(getActivity(), "clk_view_user");
        // Tells the report screen it was opened from the service list and passes the tapped entry
        // along.
        Intent intent = new Intent(getActivity(), EvaluateReportActivity.class);
        intent.putExtra(EvaluateReportActivity.KEY_FROM, UserServiceListActivity.TAG);//从用户服务列表
        intent.putExtra(EvaluateReportActivity.KEY_USER_INFO, dataBean);
        startActivity(intent);


    }

    public void onEventMainThread(UserServiceListEvent event) {
        // Events with another requestTag are ignored; both the refresh and the load-more
        // indicators stop whatever the outcome.
        if (requestTag == event.getRequestTag()) {
            this.listView.stopRefresh();
            this.listView.stopLoadMore();


            if (event.isSuccess()) {
                this.onDataLoaded(event.getTime(), event.isFromCache(), event.getData());

                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }
                // The next page is the count of full pages plus one: 40 items at 20 per page gives
                // page 3, and 45 items also gives 3 because integer division drops the partial
                // page.
                if (adapter.isEmpty()) {
                    pageIndex = 1;
                } else {
                    //集合大小/每页条数+1
                    pageIndex = items.size() / getPageSize() + 1; //更新页码数字
                }
            } else {
                // On failure the list is restored, a login prompt is shown when the event asks for
                // one, and the loading view switches to error only if it was still loading.
                restoreList();
                if (getActivity() != null && event.isNeedLogin()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
                if (loadingView != null && loadingView.getStatus() == LoadingView.STATUS_LOADING) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            }
        }
    }

    /**
     * A null list or cached data replaces items and the refresh time and is handed to the adapter;
     * live pages are appended to the existing list instead.
     */
    @Override
    protected void onDataLoaded(long timestamp, boolean fromCache, ArrayList<UserServiceListBean.DataBean> dataList) {

        if (this.items == null || fromCache) {
            this.items = dataList;
            this.lastUpdateTime = timestamp;
            this.listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(this.lastUpdateTime));

            adapter.setItems(items); //最初的时候设置一下适配器的items
        } else {
            this.items.addAll(dataList);
        }

        if (this.items == null) {
            this.listView.setPullLoadEnable(false);
        } else if (dataList.size() < getPageSize()) {
            this.listView.setPullLoadEnable(false);
        } else {
            this.listView.setPullLoadEnable(true);
        }

        adapter.notifyDataSetChanged();
        this.refreshEmptyView();


    }
}
