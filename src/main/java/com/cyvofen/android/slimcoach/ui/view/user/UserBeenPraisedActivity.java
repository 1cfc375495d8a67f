/*
 * Shows a paged list of ShareContentInfo items fetched by ShareContentBiz.getBeenPraisedList.
 * BaseListActivity handles the paging and MessageBoxAdapter2 renders the rows. Besides the page
 * number, requests carry a time cursor, pageTime. Each successful UserBeenPraisedEvent moves the
 * cursor to the last loaded item's getLastGoodTime, or back to 0 when the page is empty. The
 * cursor is saved and restored with instance state under the key "pagetime".
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.UserBeenPraisedEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;

import api.ShareContentBiz;

import adapter.GenericListAdapter;
import adapter.MessageBoxAdapter2;

import java.util.List;

/**
 * Description : 我被点赞的科普页
 */
public class UserBeenPraisedActivity extends BaseListActivity<ShareContentInfo> {
    public static final String TAG = UserBeenPraisedActivity.class.getSimpleName();

    private long pageTime;

    @Override
    protected void saveState(Bundle savedState) {
        super.saveState(savedState);
        savedState.putLong("pagetime", pageTime);
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Read with the same "pagetime" key that saveState writes.
        pageTime = savedState.getLong("pagetime");
        super.restoreState(savedState);
    }

    //============================================数据获取========================================
    public void onEventMainThread(UserBeenPraisedEvent event) {
        // onListEvent runs first, then the cursor is read from pageItems and dataList.
        onListEvent(event);
        if (event.isSuccess()) {
            if (pageItems.isEmpty()) {
                pageTime = 0;
            } else {
                // The cursor comes from the last item of the whole accumulated dataList, not just
                // the new page.
                pageTime = dataList.get(dataList.size() - 1).getLastGoodTime();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Item clicks are turned off, so the rows do not respond to taps.
        listView.setOnItemClickListener(null);
    }

    @Override
    protected String getTitleText() {
        return appContext.getString(R.string.user_been_praised_title);
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.user_been_praised_content_empty;
    }

    @Override
    protected GenericListAdapter<ShareContentInfo> createAdapter() {
        return new MessageBoxAdapter2(this, dataList);
    }

    @Override
    protected void loadData(long startDate, long endDate, int page, boolean autoRefresh) {
        // When the start and end dates are equal, the cursor is reset to 0 before the request.
        if (startDate == endDate) {
            pageTime = 0;
        }
        ShareContentBiz.getInstance().getBeenPraisedList(page, pageTime, startDate, endDate);
    }

    @Override
    protected void onDataLoaded(int page, List<ShareContentInfo> data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
