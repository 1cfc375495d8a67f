/*
 * Shows the paged list of common questions. The BaseListActivity parent calls loadData, this class
 * asks HospitalApi for one page, and the reply arrives as an event. handleListEvent consumes that
 * event, and then pageNo is recomputed from how many rows are now held. Tapping a row opens
 * QuestionDetailActivity for that question's id.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalQuestionListBean;
import com.cyvofen.android.slimcoach.event.HospitalQuestionAllListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;

import api.HospitalApi;

import adapter.HospitalQuestionAdapter;
import adapter.GenericListAdapter;

import java.util.List;

public class QuestionAllListActivity extends BaseListActivity<HospitalQuestionListBean.DataBean> {

    /**
     * One-based number of the page to request next.
     */
    private int pageNo = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuestionAllListActivity.class));
    }

    @Override
    protected void initData() {
        super.initData();
        // Set after super.initData so that this page size of 20 replaces the base class value.
        pageSize = 20;
    }

    @Override
    protected String getTitleText() {
        return "常见问题";
    }

    @Override
    protected int getEmptyMessageId() {
        return R.string.str_message_box_data_empty;
    }

    @Override
    protected GenericListAdapter<HospitalQuestionListBean.DataBean> createAdapter() {
        return new HospitalQuestionAdapter(this, dataList);
    }

    @Override
    protected void loadData(long startTime, long endTime, int lastId, boolean isLeftPress) {
        // Equal start and end times are treated as a fresh load, which restarts at page 1;
        // otherwise the stored pageNo is used.
        if (startTime == endTime) {
            pageNo = 1;
        }
        HospitalApi.getInstance().getAllQuestionList(pageNo, pageSize, startTime, endTime);
    }

    @Override
    protected void onItemClick(int position, List<HospitalQuestionListBean.DataBean> data) {
        // The list position is one ahead of the data index, so position 1 reads data.get(0).
        QuestionDetailActivity.start(this, data.get(position - 1).getId());
    }

    public void onEventMainThread(HospitalQuestionAllListEvent event) {
        handleListEvent(event);
        if (event.isEnabled()) {
            // An empty last result resets to page 1.
            if (resultList.isEmpty()) {
                pageNo = 1;
            } else {
                // Integer division: 40 rows at 20 per page gives page 3, and so does 45 rows, so a
                // partly filled last page is requested again.
                pageNo = dataList.size() / getPageSize() + 1;
            }
        }
    }
}
