/*
 * Pages through posts the current user replied to, on top of BaseListFragment. Each load sends
 * PostBiz.getPostReplies with a lastCommentTime cursor. Each successful PostReplyListEvent goes
 * through handleEvent, and then the cursor is set to the last loaded post's latest-comment time.
 * The cursor is kept across saved state.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.event.PostReplyListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;

import adapter.GenericListAdapter;
import adapter.GroupPostAdapter;
import api.PostBiz;

public class UserReplyPostFragment extends BaseListFragment<GroupPost> {

    public static final String TAG = UserReplyPostFragment.class.getSimpleName();

    /**
     * Cursor for the next page; 0 means there is no earlier position to send.
     */
    private long lastCommentTime;

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putLong("last_comment_time", lastCommentTime);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        lastCommentTime = savedInstanceState.getLong("last_comment_time");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected int getEmptyMessageId() {
        return R.string.my_post_reply_empty;
    }

    @Override
    protected GenericListAdapter<GroupPost> createAdapter() {
        return new GroupPostAdapter(activity, dataList);
    }

    @Override
    protected void loadData(long startTime, long endTime, int pageNo, boolean done) {
        // A start equal to the end marks a fresh load, so the cursor is cleared before the
        // request.
        if (startTime == endTime) {
            lastCommentTime = 0;
        }
        // The cursor goes first here, ahead of the page number and the time range.
        PostBiz.getInstance().getPostReplies(lastCommentTime, pageNo, startTime, endTime);
    }

    @Override
    protected void openItem(GroupPost item) {
        GroupPostDetailActivity.startPostDetail(activity, item.getPostid());
    }

    public void onEventMainThread(PostReplyListEvent event) {
        handleEvent(event);
        if (event.isSuccess()) {
            if (adapter.isEmpty()) {
                // An empty list after the event resets the cursor instead of reading a last item.
                lastCommentTime = 0L;
            } else {
                lastCommentTime = dataList.get(dataList.size() - 1).getUser_latest_cmt_time();
            }
        }
    }
}
