/*
 * Lists posts published by the user named by the host activity's "nickname" extra, using cursor
 * paging through PostBiz. Replies arrive as PostPublishListEvent and go to the base handleEvent.
 * The cursor then becomes the last loaded post's id, or "0" to start over, and it is saved and
 * restored with the nickname.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.event.PostPublishListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.GroupPostDetailActivity;

import adapter.GroupPostAdapter;
import adapter.GenericListAdapter;

import api.PostBiz;

public class OtherUserPublishPostFragment extends BaseListFragment<GroupPost> {
    public static final String TAG = OtherUserPublishPostFragment.class.getSimpleName();

    private String postId = "0";//分页的帖子ID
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
        outState.putString("postid", postId);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        nickname = savedInstanceState.getString("nickname");
        postId = savedInstanceState.getString("postid");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected int getEmptyHint() {
        // An empty or missing nickname selects the hint for the user's own posts; any other
        // nickname selects the hint for another user.
        return TextUtils.isEmpty(nickname) ? R.string.my_post_publish_empty : R.string.my_post_other_publish_empty;
    }

    @Override
    protected GenericListAdapter<GroupPost> createAdapter() {
        return new GroupPostAdapter(context, items);
    }

    @Override
    protected void loadData(long firstId, long lastId, int count, boolean newest) {
        if (firstId == lastId) { // 从头开始加载，重置postId
            postId = "0";
        }

        // The cursor is sent with the id bounds; the reply is handled in onEventMainThread.
        PostBiz.getInstance().getUserPostList(postId, count, nickname, firstId, lastId);
    }

    @Override
    protected void openItem(GroupPost item) {
        GroupPostDetailActivity.startPostDetail(context, item.getPostid());
    }

    public void onEventMainThread(PostPublishListEvent event) {
        this.handleEvent(event);
        if (event.isEnabled()) {
            // After a successful reply, an empty list resets the cursor to "0". Otherwise the
            // cursor becomes the id of the last item, so the next request continues after it.
            if (adapter.isEmpty()) {
                postId = "0";
            } else {
                postId = items.get(items.size() - 1).getPostid();
            }
        }
    }
}
