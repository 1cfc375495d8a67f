/*
 * Shows the user's stakeholder list using the paging, adapter and event handling of
 * BaseListActivity. loadData asks StakeholderManager for the list, passing only the current time.
 * The answer arrives as a MyStakeholderEvent, which goes back to the base class through
 * handleListEvent.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.event.MyStakeholderEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;

import adapter.GenericListAdapter;
import adapter.StakeholderAdapter;

import api.StakeholderManager;

import java.util.List;

public class MyStakeholderActivity extends BaseListActivity<Stakeholder> {
    public static final String TAG = MyStakeholderActivity.class.getSimpleName();

    @Override
    protected void initAfterData() {
        super.initAfterData();
        // The page size is set after the base class's own data setup has run.
        setPageSize(32767);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen redraws the rows from the current dataList.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getTitleText() {
        return resources.getString(R.string.my_stakeholder_title);
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.my_stakeholder_empty;
    }

    @Override
    protected GenericListAdapter<Stakeholder> createAdapter() {
        return new StakeholderAdapter(this, dataList);
    }

    @Override
    protected void loadData(long lastTime, long currentTimeMillis, int page, boolean needProgress) {
        StakeholderManager.getInstance().getMyStakeholders(currentTimeMillis);
    }

    @Override
    protected void onDataLoaded(int listSize, List<Stakeholder> entityList) {
    }

    /**
     * Runs on the main thread for each stakeholder result and passes it unchanged to the base list
     * handling.
     */
    public void onEventMainThread(final MyStakeholderEvent event) {
        handleListEvent(event);
    }
}
