/*
 * Shows the content another user has published as a tabbed screen whose tab titles come from the
 * praise_content array, while the base class builds each tab by calling createFragment with its
 * position.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.support.v4.app.Fragment;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseRadioFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.OtherUserPublishContentFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.OtherUserPublishPostFragment;

public class OtherUserPublishContentActivity extends BaseRadioFragmentActivity {
    public static final String TAG = OtherUserPublishContentActivity.class.getSimpleName();

    @Override
    protected int getTitleResId() {
        return R.string.other_user_info_content_published;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return resources.getTextArray(R.array.praise_content);
    }

    @Override
    protected Fragment createFragment(int position) {
        // Position 1 gets the content fragment; every other position, including 0, gets the post
        // fragment.
        if (position == 1) {
            return new OtherUserPublishContentFragment();
        } else {
            return new OtherUserPublishPostFragment();
        }
    }
}
