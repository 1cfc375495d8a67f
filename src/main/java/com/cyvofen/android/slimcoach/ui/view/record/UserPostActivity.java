/*
 * Two-tab screen of a user's posts on BaseRadioFragmentActivity: tab titles come from the post
 * string array, and createFragment picks the fragment for each tab position.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.BaseRadioFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.OtherUserPublishPostFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.UserReplyPostFragment;

public class UserPostActivity extends BaseRadioFragmentActivity {
    public static final String TAG = UserPostActivity.class.getSimpleName();

    @Override
    protected int getTitleResId() {
        return R.string.my_post_title;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return getResources().getTextArray(R.array.post);
    }

    @Override
    protected Fragment createFragment(int position) {
        BaseListFragment<GroupPost> fragment;
        // Position 1 gets the published-posts fragment and every other position gets the replies
        // fragment; each creation also logs an analytics event.
        if (position == 1) {
            MobclickAgent.onEvent(this, "clk_PushPost1");
            fragment = new OtherUserPublishPostFragment();
        } else {
            MobclickAgent.onEvent(this, "clk_ReplyPost");
            fragment = new UserReplyPostFragment();
        }
        return fragment;
    }
}
