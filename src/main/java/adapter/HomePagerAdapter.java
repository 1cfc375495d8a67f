/*
 * Supplies the home tabs to a ViewPager. The titles come from the home_tabs array, whose length
 * also sets the page count, and each position maps to a newly created tab fragment.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.DietFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HabitFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.SportFragment;

/**
 * 旧首页 (HomeFragment) 的页签: 0 运动, 1 饮食 (起始页), 2 习惯. 课程页的运动提示回 0, 饮食提示回 1.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private final String[] titles;

	public HomePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		titles = context.getResources().getStringArray(R.array.home_tabs);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its manager holds no fragment for the position
		// yet, so the new instance is not made on every swipe. Any position past 1 yields
		// HabitFragment.
		switch (position) {
		case 0:
			return SportFragment.newInstance();
		case 1:
			return DietFragment.newInstance();
		default:
			return HabitFragment.newInstance();
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
