/*
 * Pages through share content a user praised, with BaseListFragment handling the list, paging and
 * saved state. The nickname comes from the host activity's intent. An empty nickname means the
 * viewer's own list, which picks the empty message and how items open. loadData sends the
 * praise-list request with a praise-time cursor. Each UserPraiseContentEvent goes through
 * handleEvent before the cursor moves to the last loaded item.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.UserPraiseContentEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;

import adapter.GenericListAdapter;
import adapter.ShareContentAdapter2;
import api.ShareContentBiz;

/**
 * 用户点赞的内容列表
 */
public class UserPraiseContentFragment extends BaseListFragment<ShareContentInfo> {

    public static final String TAG = UserPraiseContentFragment.class.getSimpleName();

    private String nickname;
    /**
     * Paging cursor: the praise time of the last loaded item, or 0 before any item is loaded and
     * after a fresh load.
     */
    private long pageTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        nickname = activity.getIntent().getStringExtra("nickname");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("nickname", nickname);
        outState.putLong("pagetime", pageTime);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        nickname = savedInstanceState.getString("nickname");
        pageTime = savedInstanceState.getLong("pagetime");
        // The fields are set before the base restore runs, the reverse of saveState's order.
        super.restoreState(savedInstanceState);
    }

    @Override
    protected int getEmptyMessageId() {
        return TextUtils.isEmpty(nickname) ? R.string.other_user_info_content_praised_empty_1 : R.string.other_user_info_content_praised_empty_2;
    }

    @Override
    protected GenericListAdapter<ShareContentInfo> createAdapter() {
        return new ShareContentAdapter2(activity, dataList);
    }

    @Override
    protected void loadData(long startTime, long endTime, int pageNo, boolean done) {
        // Equal start and end times count as a fresh load, so the cursor is reset before the
        // request goes out.
        if (startTime == endTime) {
            pageTime = 0;
        }
        ShareContentBiz.getInstance().getPraiseList(startTime, endTime, nickname, pageNo, pageTime);
    }

    @Override
    protected void openItem(ShareContentInfo item) {
        // On the viewer's own list, an item with delete status 2 or 3 opens with the two flags
        // flipped compared with every other item.
        if (TextUtils.isEmpty(nickname) && (item.getDeleteStatus() == 3 || item.getDeleteStatus() == 2)) {
            ArticleDetailActivity.start(activity, item.getBlogID(), false, true, item.getProve());
        } else {
            ArticleDetailActivity.start(activity, item.getBlogID(), true, false, item.getProve());
        }
    }

    public void onEventMainThread(UserPraiseContentEvent event) {
        handleEvent(event);
        // After a success the cursor comes from getLastGoodTime of the last row; an empty list
        // resets it to 0.
        if (event.isSuccess()) {
            if (adapter.isEmpty()) {
                pageTime = 0;
            } else {
                pageTime = dataList.get(dataList.size() - 1).getLastGoodTime();
            }
        }
    }

}
