/*
 * Feeds a pager with a list of fragments, one per tab, through the state pager adapter, which can
 * destroy pages that are off screen and keep their saved state.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments; // 每个Fragment对应一个Tab

	public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// A null list becomes an empty one, so getCount returns zero instead of throwing.
		if (fragments != null) {
			this.fragments = fragments;
		} else {
			this.fragments = new ArrayList<Fragment>();
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
