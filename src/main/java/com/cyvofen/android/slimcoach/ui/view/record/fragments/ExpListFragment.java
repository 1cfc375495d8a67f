/*
 * Shows a paged experience ranking list. loadData requests page pageIndex at the fixed page size.
 * ExpListEvent hands the result to the base class's handleEvent and then works out the next page
 * from how many items are now listed. Tapping a row opens that member's profile by nickname.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ExpListBean;
import com.cyvofen.android.slimcoach.event.ExpListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;

import api.RankListManager;

import adapter.ExpRankAdapter;
import adapter.GenericListAdapter;

public class ExpListFragment extends BaseListFragment<ExpListBean.ExpListDataBean.MemberRankListBean> {
    private ExpRankAdapter memberAdapter;
    private int pageIndex = 0;

    /**
     * Both attach overloads set the page size, so it is 20 whichever one the platform calls.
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
    protected int getEmptyStringRes() {
        return R.string.empty;
    }

    @Override
    protected GenericListAdapter<ExpListBean.ExpListDataBean.MemberRankListBean> createAdapter() {
        memberAdapter = new ExpRankAdapter(getActivity(), items);
        return memberAdapter;
    }

    @Override
    protected void loadData(long start, long end, int page, boolean b) {
        // Equal start and end values are treated as a fresh load, which restarts at page 0.
        if (start == end) {
            pageIndex = 0;
        }
        RankListManager.getInstance().requestExpList(pageIndex, getPageSize(), start, end);
    }

    @Override
    protected void onItemClick(ExpListBean.ExpListDataBean.MemberRankListBean item) {
        // The profile screen receives only the nickname extra.
        Intent intent = new Intent(context, OtherUserInfoActivity.class);
        intent.putExtra("nickname", item.getNickname());
        getActivity().startActivity(intent);
    }

    public void onEventMainThread(ExpListEvent event) {
        handleEvent(event);
        if (event.isEnabled()) {
            // An empty result resets to page 0. Otherwise the next page is the number of full
            // pages held: 40 items / 20 = 2, and 45 items also give 2.
            if (newItems.isEmpty()) {
                pageIndex = 0;
            } else {
                pageIndex = items.size() / getPageSize();
            }
        }
    }
}
