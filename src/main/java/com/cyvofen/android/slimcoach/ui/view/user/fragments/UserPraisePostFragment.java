/*
 * Pages through discussion posts a user praised, built on BaseListFragment with 20 items per page.
 * The nickname from the host activity's intent tells the viewer's own list (empty nickname) apart
 * from another user's, both for the empty message and for how a post opens. Requests go through
 * PostBiz.getUserPosts with a pageTime cursor. After each successful result onEventMainThread
 * moves the cursor forward, and the cursor is kept in saved state along with the nickname.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.event.UserPraisePostEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;

import adapter.GenericListAdapter;
import adapter.GroupPostAdapter;
import api.PostBiz;

/**
 * 用户点赞讨论部分的帖子列表
 */
public class UserPraisePostFragment extends BaseListFragment<GroupPost> {

    public static final String TAG = UserPraisePostFragment.class.getSimpleName();

    private String nickname;
    private long pageTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        nickname = activity.getIntent().getStringExtra("nickname");
        // A page size of 20 is set each time the fragment attaches.
        setPageSize(20);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("nickname", nickname);
        // Save and restore must use the same keys; this class stores the cursor under "pageTime".
        outState.putLong("pageTime", pageTime);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        nickname = savedInstanceState.getString("nickname");
        pageTime = savedInstanceState.getLong("pageTime");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected int getEmptyMessageId() {
        return TextUtils.isEmpty(nickname) ? R.string.other_user_info_post_praised_empty_1 : R.string.other_user_info_post_praised_empty_2;
    }

    @Override
    protected GenericListAdapter<GroupPost> createAdapter() {
        return new GroupPostAdapter(activity, dataList, true);
    }

    @Override
    protected void loadData(long startTime, long endTime, int pageNo, boolean done) {
        // A load where start equals end drops the cursor to 0, so no earlier page position is
        // sent.
        if (startTime == endTime) {
            pageTime = 0;
        }
        PostBiz.getInstance().getUserPosts(startTime, endTime, nickname, pageNo, pageTime);
    }

    @Override
    protected void openItem(GroupPost item) {
        // On the viewer's own list, posts with delete status 2 or 3 open through the options
        // variant with false and true; every other post opens the plain detail.
        if (TextUtils.isEmpty(nickname) && (item.getDel_status() == 3 || item.getDel_status() == 2)) {
            GroupPostDetailActivity.startPostDetailWithOptions(activity, item.getPostid(), false, true);
        } else {
            GroupPostDetailActivity.startPostDetail(activity, item.getPostid());
        }
    }

    /**
     * handleEvent runs first so dataList holds the new page. On success the cursor becomes the
     * last post's praise time, or 0 when empty.
     */
    public void onEventMainThread(UserPraisePostEvent event) {
        handleEvent(event);
        if (event.isSuccess()) {
            if (adapter.isEmpty()) {
                pageTime = 0;
            } else {
                // good_time is a string here; parseLong throws if it is null or not a whole
                // number.
                pageTime = Long.parseLong(dataList.get(dataList.size() - 1).getGood_time());
            }
        }
    }
}
