/*
 * Supplies the pages of an exercise tab pager: page 1 is a SportRecommendFragment and every other
 * position is a RecordElseFragment, both created for the same date. The page count and titles come
 * from the titles array passed in, so its length decides how many pages exist.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableString;

import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordElseFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.SportRecommendFragment;

/**
 * 体育活动分类适配器
 */
public class SportPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private SpannableString titles[];
    private String date;

    public SportPagerAdapter(FragmentManager fm, Context context, SpannableString[] titles, String date) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.date = date;
    }

    @Override
    public Fragment getItem(int position) {
        // Only index 1 is special; if there are more than two titles, every other index also
        // yields a RecordElseFragment.
        if(position == 1) {
            return SportRecommendFragment.newInstance(date);
        }
        return RecordElseFragment.newInstance(true, date);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
