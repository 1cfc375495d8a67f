/*
 * Lists shared content for one topic, while BaseListActivity does the paging and display. The
 * topic name and key come from the intent, and the name becomes the screen title. Each page
 * request sends the topic key, the time range, the page index and pageTime. After a successful
 * TopicContentEvent, pageTime becomes the creation time of the last item in dataList, or 0 when
 * the list is empty.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.TopicContentEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;

import adapter.GenericListAdapter;
import adapter.ShareContentListAdapter;

import api.ShareContentBiz;

import java.util.List;

public class SlimShareTopicContentActivity extends BaseListActivity<ShareContentInfo> {
    public static final String TAG = SlimShareTopicContentActivity.class.getSimpleName();
    private String topicKey;
    private String topicName;

    /**
     * Holds the creation time of the last loaded item, sent with the next page request. It is
     * saved in the bundle so that paging can continue after recreation.
     */
    private long pageTime;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        topicName = intent.getStringExtra("topic_name");
        topicKey = intent.getStringExtra("topic_key");
    }


    @Override
    protected void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        savedInstanceState.putString("topic_name", topicName);
        savedInstanceState.putString("topic_key", topicKey);
        savedInstanceState.putLong("pagetime", pageTime);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The fields are restored before super.restoreState, so they are already set when the base
        // class runs its own restore.
        topicName = savedInstanceState.getString("topic_name");
        topicKey = savedInstanceState.getString("topic_key");
        pageTime = savedInstanceState.getLong("pagetime");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        return topicName;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.empty;
    }

    @Override
    protected GenericListAdapter<ShareContentInfo> createPresenter() {
        return new ShareContentListAdapter(this, dataList);
    }

    @Override
    protected void loadPage(long fromTime, long toTime, int pageIndex, boolean pullUp) {
        // Equal from and to times reset pageTime to 0 before the request. For example, 0 and 0
        // send pageTime 0 whatever value it held before.
        if (fromTime == toTime) {
            pageTime = 0L;
        }
        ShareContentBiz.getInstance().getTopicContent(true, topicKey, fromTime, toTime, pageIndex, pageTime);
    }

    @Override
    protected void onItemClick(int position, List<ShareContentInfo> list) {
        // List positions count header rows, so the header count is subtracted to index the list.
        // With one header, position 1 opens item 0.
        ArticleDetailActivity.start(this, list.get(position - listView.getHeaderViewsCount()));
    }

    public void onEventMainThread(TopicContentEvent event) {
        // pageTime is read after handleListEvent has run, from the last element of dataList.
        handleListEvent(event);
        if (event.isEnabled()) {
            // remember the creation time of the last loaded item for the next page request
            if (listAdapter.isEmpty()) {
                this.pageTime = 0L;
            } else {
                this.pageTime = (dataList.get(dataList.size() - 1)).getCreateTime();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics under the class's simple name, paired
        // between onResume and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
