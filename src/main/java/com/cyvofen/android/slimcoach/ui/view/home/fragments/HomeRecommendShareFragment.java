/*
 * Lists recommended articles in pages of 20, built on BaseListFragment. loadData asks
 * RecommendShareManager for a page, and the result arrives as a HomeRecommendShareEvent. The event
 * handler then works out the next page index from how many items are loaded. Tapping an item logs
 * an analytics event and opens the article detail screen.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.HomeRecommendShareEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;

import api.RecommendShareManager;

import adapter.ShareTopicListAdapter;
import adapter.GenericListAdapter;

/**
 * 推荐文章。
 */
public class HomeRecommendShareFragment extends BaseListFragment<ShareContentInfo> {

    private int pageIndex = 0;

    private ShareTopicListAdapter shareAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPageSize(20);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPageSize(20);
    }

    @Override
    protected int getEmptyText() {
        return R.string.empty;
    }

    @Override
    protected GenericListAdapter<ShareContentInfo> createAdapter() {
        shareAdapter = new ShareTopicListAdapter(getActivity(),items);
        return shareAdapter;
    }

    @Override
    protected void loadData(long startId, long endId, int count, boolean fullRefresh) {
        // Equal start and end ids are treated as a first-page request, so the index restarts at 0.
        if (startId == endId) {
            pageIndex = 0;
        }

        RecommendShareManager.getInstance().loadRecommendShares(fullRefresh, startId, endId, pageIndex, getPageSize());
    }

    @Override
    protected void openItem(ShareContentInfo shareContentInfo) {
        MobclickAgent.onEvent(context,"clk_TopWritings");
        ArticleDetailActivity.start(getActivity(), shareContentInfo);
    }

    public void onEventMainThread(HomeRecommendShareEvent event) {
        handleEvent(event);
        // Only a successful result moves the index, so after a failure the same page is requested
        // again.
        if (event.isSuccess()) {
            if (adapter.isEmpty()) {
                pageIndex = 0;
            } else {
                // The next index comes from the loaded count. For example, 40 items with a page
                // size of 20 give 40 / 20 + 1 = 3.
                pageIndex = items.size() / getPageSize() + 1;
            }
        }
    }
}
