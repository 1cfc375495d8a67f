/*
 * Praise screen built on BaseRadioFragmentActivity: the title and tab labels come from resources,
 * and each tab position is given its own fragment.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.support.v4.app.Fragment;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseRadioFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.UserPraiseContentFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.UserPraisePostFragment;

/**
 * 赞美信息
 */
public class UserPraiseContentActivity extends BaseRadioFragmentActivity {

	public final static String LOG_TAG = UserPraiseContentActivity.class
			.getSimpleName();

	@Override
	protected int getTitleResId() {
		return R.string.user_praise_content_title;
	}

	@Override
	protected CharSequence[] getTabTitles() {
		return getResources().getTextArray(R.array.praise_content);
	}

	@Override
	protected Fragment createFragment(int position) {
		// Position 1 gets UserPraiseContentFragment; every other position, including 0, gets
		// UserPraisePostFragment.
		return position == 1 ? new UserPraiseContentFragment()
				: new UserPraisePostFragment();
	}

}
