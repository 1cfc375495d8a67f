/*
 * Shows a paged list of column articles for one of two column types. loadData asks
 * SpecialColumnApi for a page. The result comes back as a SpecialColumnListEvent, which fills the
 * list through handleListEvent and sets the next page number from the list size. Tapping a row
 * opens SpecialColumnActivity with that item's title, URL and tag.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.SpecialColumnListBean;
import com.cyvofen.android.slimcoach.event.SpecialColumnListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;

import api.SpecialColumnApi;

import adapter.SpecialColumnListAdapter;
import adapter.GenericListAdapter;

import java.util.List;

public class SpecialColumnListActivity extends BaseListActivity<SpecialColumnListBean.Data.DataBean> {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    private static final String TYPE_EXTRA = "type";

    /**
     * The page number the next loadData call asks for, counted from 1.
     */
    private int page = 1;
    private int columnType;
    private SpecialColumnListAdapter adapter;

    public static void start(Context context, int type) {

        Intent intent = new Intent(context, SpecialColumnListActivity.class);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);

    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        columnType = getIntent().getIntExtra(TYPE_EXTRA, 0);
    }

    @Override
    protected String getTitleText() {
        // Type 1 and type 2 each have a fixed title; any other value, including the missing-extra
        // default 0, gives an empty title.
        return TYPE_FIRST == columnType ? "营养师专栏" : TYPE_SECOND == columnType ? "运动指导专栏" : "";
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.special_column_list_empty;
    }

    @Override
    protected GenericListAdapter<SpecialColumnListBean.Data.DataBean> createAdapter() {
        adapter = new SpecialColumnListAdapter(this, dataList);
        return adapter;
    }

    @Override
    protected void loadData(long firstTime, long lastTime, int direction, boolean refresh) {

        // Equal first and last times are taken as a fresh load, which starts again from page 1.
        if (firstTime == lastTime) {
            page = 1;
        }
        SpecialColumnApi.getInstance().loadSpecialColumns(columnType, page, getPageSize(), firstTime, lastTime);

    }

    @Override
    protected void openItem(int position, List<SpecialColumnListBean.Data.DataBean> data) {

        try {
            // List positions run one ahead of data indexes, so position 1 opens data.get(0); an
            // out-of-range position or other failure is logged, not thrown.
            SpecialColumnListBean.Data.DataBean bean = data.get(position - 1);
            SpecialColumnActivity.start(this, bean.getTitle(), bean.getUrl(), bean.getTag());
        } catch (Exception e) {
            LogUtils.error(this, TAG, "dispatchActivity error", e);
        }

    }

    public void onEventMainThread(SpecialColumnListEvent event) {

        LogUtils.debug("SpecialColumnListActivity", "event = " + event.isSuccess());
        handleListEvent(event);
        if (event.isSuccess()) {
            if (loadedItems.isEmpty()) {
                page = 1;
            } else {
                // With page size 20 and 40 items loaded, the next page is 40 / 20 + 1 = 3.
                page = dataList.size() / getPageSize() + 1;
            }
        }

    }
}
