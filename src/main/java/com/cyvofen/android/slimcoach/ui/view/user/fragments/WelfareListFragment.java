/*
 * Shows a list of welfare items that WelfareService fetches, with both pull gestures turned off.
 * The base class calls onDataLoaded, which asks the service for the list. The reply comes back as
 * a WelfareListEvent on the main thread, which replaces the adapter's items and updates the status
 * view. Tapping an item opens a gift-pack screen or a web page. If the item can be received, the
 * tap also sends a receive request and keeps its id in selectedWelfareId, so the later
 * WelfareReceiveEvent knows which row to mark as used.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.WelfareListBean;
import com.cyvofen.android.slimcoach.event.WelfareListEvent;
import com.cyvofen.android.slimcoach.event.WelfareReceiveEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.user.GiftPacksActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.WelfareService;

import adapter.WelfareListAdapter;
import adapter.GenericListAdapter;

public class WelfareListFragment extends BaseListFragment<WelfareListBean.DataBean.ListBean> {
    /**
     * Set back to 0 in onDataLoaded whenever the loaded count equals the size; otherwise it keeps
     * its current value.
     */
    private int pageIndex = 0;

    /**
     * Kept apart from the base class's copy so the event handlers can replace items and mark them
     * used.
     */
    private WelfareListAdapter adapter;
    /**
     * Only the id of the most recent receive request is held, so a second tap before the first
     * reply overwrites it.
     */
    private String selectedWelfareId;

    /**
     * Both attach overloads set a page size of 20, so the page size is set whichever overload the
     * platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPageSize(20);
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPageSize(20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A zero cache color hint is transparent, so the list does not draw a solid background
        // while scrolling.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.page_bg)));
        listView.setVerticalScrollBarEnabled(false);
        // With both pull gestures off, the user cannot page or refresh the list from here.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        return view;
    }


    @Override
    protected int getEmptyTextId() {
        return R.string.empty;
    }

    @Override
    protected GenericListAdapter<WelfareListBean.DataBean.ListBean> createAdapter() {
        adapter = new WelfareListAdapter(getActivity(), dataList);
        return adapter;
    }

    @Override
    protected void onDataLoaded(long lastLoaded, long size, int pageSize, boolean refresh) {
        // For example, lastLoaded 20 and size 20 give 0; lastLoaded 10 and size 20 leave pageIndex
        // unchanged.
        pageIndex = (lastLoaded == size) ? 0 : pageIndex;
        WelfareService.getInstance().getWelfareList();
    }

    @Override
    protected void onItemClick(WelfareListBean.DataBean.ListBean item) {
        MobclickAgent.onEvent(getActivity(), "btn_coupon");
        // The type is compared as the string "2". A null type fails equals on the literal and
        // takes the web page branch.
        if ("2".equals(item.getType())) {
            GiftPacksActivity.start(getActivity(), item.getKey(), item.getUrl());
        } else {
            WebViewActivity.start(getActivity(), item.getJump(), item.getTitle());
        }
        // Navigation happens for every item, but the receive request goes out only when the use
        // flag is exactly 1.
        if (1 == item.getUse()) {
            selectedWelfareId = item.getId();
            WelfareService.getInstance().receiveWelfare(selectedWelfareId);
        }
    }

    public void onEventMainThread(WelfareListEvent event) {
        if (event.isSuccess()) {
            if (statusView != null) {
                statusView.setStatus(LoadingView.STATUS_LOADED);
            }
            // Replaces the whole list with the one in the event, rather than appending to it.
            adapter.setItems(event.getWelfareList().getData().getList());
            adapter.notifyDataSetChanged();

        } else {
            // The error view is shown only while the view still says loading, so a failure does
            // not hide a list that is already on screen.
            if (statusView != null && statusView.getStatus() == LoadingView.STATUS_LOADING) {
                statusView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
        // Runs on both success and failure so the base class can end its loading state.
        onLoadComplete();
    }

    @Override
    public void reloading(View loadingView) {
        super.reloading(loadingView);

    }

    public void onEventMainThread(WelfareReceiveEvent event) {
        if (event.isSuccess()) {
            // Only statuses 1 and 2 mark the item. Other statuses and failed events leave the row
            // unchanged.
            if (1 == event.getReceiveBean().getData().getStatus() || 2 == event.getReceiveBean().getData().getStatus()) {
                adapter.markUsed(selectedWelfareId);
            }
        }
    }
}
