/*
 * Lists all groups in a paged grid built by BaseListActivity. loadData sends a rank cursor to
 * GroupManager.loadTotalGroups. The GroupTotalListEvent reply goes through handleListEvent, and
 * the rank of the last loaded group then becomes the cursor for the next page. A
 * GroupAddFromListEvent reloads the list and animates the joined item.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.os.Bundle;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.event.GroupAddFromListEvent;
import com.cyvofen.android.slimcoach.event.GroupTotalListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.GroupManager;

import adapter.GroupGridAdapter;
import adapter.GenericListAdapter;

import java.util.List;

public class AddGroupActivity extends BaseListActivity<Group> {
    public static final String TAG = AddGroupActivity.class.getSimpleName();

    private GroupGridAdapter adapter;
    /**
     * Paging cursor: an empty string requests from the top, otherwise the last loaded group's rank
     * is sent.
     */
    private String rank = "";

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("rank", rank);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        rank = savedInstanceState.getString("rank");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid from the current data each time the screen returns.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getTitleText() {
        return resources.getString(R.string.add_group_title);
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.empty;
    }

    @Override
    protected GenericListAdapter<Group> createAdapter() {
        // Kept in a field so onResume and the join handler can reach the grid adapter.
        adapter = new GroupGridAdapter(this, dataList);
        return adapter;
    }

    @Override
    protected void addListHeader() {
        super.addListHeader();

        /** header */
        View header = ViewUtil2.inflateView(R.layout.item_add_group_header);
        listView.addHeaderView(header);
    }

    @Override
    protected void loadData(long start, long end, int page, boolean isForward) {
        // When start equals end the cursor is cleared, so the request begins at the top; otherwise
        // the stored rank is kept.
        rank = (start == end) ? "" : rank;
        GroupManager.getInstance().loadTotalGroups(rank, page, start, end);
    }

    @Override
    protected void onDataLoaded(int page, List<Group> result) {
    }

    public void onEventMainThread(GroupTotalListEvent event) {
        handleListEvent(event);
        if (event.isEnabled()) {
            // An empty pageList resets the cursor. Otherwise it takes the rank of the last item in
            // the whole accumulated dataList, not just this page.
            if (pageList.isEmpty())
                rank = "";
            else
                rank = dataList.get(dataList.size() - 1).getRank();
        }
    }

    public void onEventMainThread(GroupAddFromListEvent event) {
        if (event.isFinished())
            showLoginIfNeeded();

        // The list reloads whether or not the join succeeded.
        refreshList();
        adapter.animateJoinedItem(listView);
    }
}
