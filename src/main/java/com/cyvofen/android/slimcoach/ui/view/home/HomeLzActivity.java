/*
 * A paged list of HomeLznsBean.DataBean items built on BaseListActivity. loadData asks the
 * LznsManager singleton for one page. The result comes back as an LznsListEvent in
 * onEventMainThread, which passes it to handleListEvent and then works out the next page number
 * from the items now held. Tapping an item opens its link in WebViewActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeLznsBean;
import com.cyvofen.android.slimcoach.event.LznsListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;

import adapter.GenericListAdapter;
import adapter.HomeLznsListAdapter;
import api.LznsManager;

import java.util.List;

public class HomeLzActivity extends BaseListActivity<HomeLznsBean.DataBean> {
    private HomeLznsListAdapter adapter;
    /**
     * The next page to request, counted from 1.
     */
    private int page = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeLzActivity.class));
    }

    @Override
    protected String getTitleText() {
        return "荔枝女神&不死男神";
    }

    @Override
    protected int getEmptyHint() {
        return R.string.empty;
    }

    @Override
    protected GenericListAdapter<HomeLznsBean.DataBean> createAdapter() {
        adapter = new HomeLznsListAdapter(this, dataList);
        return adapter;
    }

    @Override
    protected void loadData(long time1, long time2, int loadType, boolean isClick) {
        // Equal time bounds restart the paging from the first page.
        if (time1 == time2) {
            page = 1;
        }

        LznsManager.getInstance().loadLzns(page, getPageSize(), time1, time2);

    }

    @Override
    protected void onItemClick(int position, List<HomeLznsBean.DataBean> data) {
        // Click positions are one ahead of the data, so position 1 reads data.get(0).
        HomeLznsBean.DataBean bean = data.get(position - 1);
        if (null != bean) {
            WebViewActivity.start(HomeLzActivity.this,
                    bean.getLink(), "荔枝女神&不死男神");
        }

    }

    public void onEventMainThread(LznsListEvent event) {
        handleListEvent(event);
        if (event.isSuccess()) {
            // Next page to request is derived from the items already loaded
            if (loadedList.isEmpty()) {
                page = 1;
            } else {
                // Integer division: with a page size of 20, 40 items give page 3, and 45 items
                // also give 45/20+1 = 3, so a partly filled last page is asked for again.
                page = dataList.size() / getPageSize() + 1;
            }
        }
    }

}
