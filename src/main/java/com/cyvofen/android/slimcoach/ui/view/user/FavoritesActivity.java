/*
 * Supplies the title, tab titles and per-tab fragments for a radio-tab screen listing saved
 * articles, foods and sports.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.support.v4.app.Fragment;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseRadioFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.ArticleCollectFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.FoodCollectFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.SportCollectFragment;

public class FavoritesActivity extends BaseRadioFragmentActivity {
    public static final String TAG = FavoritesActivity.class.getSimpleName();
    public static final String FROM_VIEW = TAG;

    @Override
    protected int getTitleResId() {
        return R.string.user_collect;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        CharSequence[] titles = null;
        titles = getResources().getTextArray(R.array.my_collect);
        return titles;
    }

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        // Position 1 maps to foods and 2 to sports; 0 and any other value fall through to
        // articles, so the entries of R.array.my_collect must be in the order articles, foods,
        // sports for titles to match their tabs.
        if (position == 1) {
            fragment = new FoodCollectFragment();
        } else if (position == 2) {
            fragment = new SportCollectFragment();
        } else {
            fragment = new ArticleCollectFragment();
        }
        return fragment;
    }
}
