/*
 * Shows a paged list of training videos. The base list activity calls loadList to request a page,
 * and the result comes back as a FitVideoListEvent handled on the main thread. That handler passes
 * the event to handleListEvent and then works out the next page number from how many items are
 * shown, so `page` is state shared between the request and the handler.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.event.FitVideoListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;

import api.FitVideoApi;

import adapter.FitVideoAdapter;
import adapter.GenericListAdapter;

import java.util.List;

public class FitVideoListActivity extends BaseListActivity<FitVideoListBean.DataBean> {
    private FitVideoAdapter adapter;

    public static void start(Context context) {
        final Intent intent = new Intent(context, FitVideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();
        setPageSize(20);
    }

    @Override
    protected String getTitleText() {
        return "训练教学";
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.fit_video_list_empty;
    }

    @Override
    protected GenericListAdapter<FitVideoListBean.DataBean> createAdapter() {
        adapter = new FitVideoAdapter(this, dataList);
        return adapter;
    }

    @Override
    protected void loadList(long start, long end, int limit, boolean firstPage) {
        // Equal start and end marks a fresh load, so paging restarts at 1. Otherwise the value the
        // last event computed is used.
        if (start == end) {
            page = 1;
        }

        FitVideoApi.getInstance().fetchFitVideos(page, getPageSize(), start, end);
    }

    @Override
    protected void onDataLoaded(int loadCount, List<FitVideoListBean.DataBean> datas) {

    }

    public void onEventMainThread(FitVideoListEvent event) {
        handleListEvent(event);
        if (event.isSuccess()) {
            // Next page index is derived from how many items are already shown
            if (newDataList.isEmpty()) {
                page = 1;
            } else {
                // Integer division: 40 shown items with a page size of 20 gives 40/20+1 = 3, and
                // 45 items also gives 3.
                page = dataList.size() / getPageSize() + 1;
            }
        }

    }

    /**
     * One-based page index sent with each fetch.
     */
    private int page = 1;
}
