/*
 * Supplies the fragments and tab titles for a diet pager, with one page per title. Page 1 shows a
 * recommendation fragment and every other page shows a record fragment, and both are built for the
 * same scheme string.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableString;

import com.cyvofen.android.slimcoach.ui.view.home.fragments.DietRecommentFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordElseFragment;

public class DietPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private SpannableString[] titles;
    private String scheme;

    public DietPagerAdapter(FragmentManager fm, Context context, SpannableString[] titles, String scheme) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.scheme = scheme;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 1 is special. Position 0 and any later position get a RecordElseFragment
        // created with false.
        if (position == 1) {
            return DietRecommentFragment.newInstance(scheme);
        }
        return RecordElseFragment.newInstance(false, scheme);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every page, which holds because getCount returns its length.
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }


}
