/*
 * Lists share contents published by the user named by the host activity's "nickname" extra,
 * fetching page by page through ArticleManager. Replies arrive as PublishContentEvent and go to
 * the base handleEvent, after which the next page number is recomputed from the item count. The
 * nickname and page survive state save and restore.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.PublishContentEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;

import adapter.GenericListAdapter;
import adapter.TopicContentAdapter;

import api.ArticleManager;

public class OtherUserPublishContentFragment extends BaseListFragment<ShareContentInfo> {
    public static final String TAG = OtherUserPublishContentFragment.class.getSimpleName();

    /**
     * The 1-based page number sent with the next request.
     */
    private int page = 1;
    private String nickname;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        nickname = activity.getIntent().getStringExtra("nickname");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("nickname", nickname);
        outState.putInt("page", page);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Both fields are restored before super.restoreState, so they are already in place for
        // whatever the base restore does.
        nickname = savedInstanceState.getString("nickname");
        page = savedInstanceState.getInt("page");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected int getEmptyHint() {
        return R.string.other_user_info_content_published_empty;
    }

    @Override
    protected GenericListAdapter<ShareContentInfo> createAdapter() {
        return new TopicContentAdapter(context, items, nickname);
    }

    @Override
    protected void loadData(long firstId, long lastId, int count, boolean newest) {
        if (firstId == lastId) { // 从头开始加载，重置page
            page = 1;
        }

        // Requests go out asynchronously; the next page is set only when PublishContentEvent
        // arrives.
        ArticleManager.getInstance().loadShareContents(newest, firstId, lastId, nickname, page, count);
    }

    @Override
    protected void openItem(ShareContentInfo item) {
        ArticleDetailActivity.start(context, item.getBlogID());
    }

    public void onEventMainThread(PublishContentEvent event) {
        this.handleEvent(event);
        if (event.isEnabled()) {
            if (adapter.isEmpty()) {
                page = 1;
            } else {
                // Integer division rounds down, so with a page size of 20, 40 items give page 3
                // and 45 items also give page 3.
                page = items.size() / getPageSize() + 1;
            }
        }
    }
}
