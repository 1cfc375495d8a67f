/*
 * Supplies question fragments to a view pager, with one page per entry in a JSON array plus one
 * more, capped at a page limit.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvofen.android.slimcoach.ui.view.service.fragments.QuestionFragmentFactory;

import org.json.JSONArray;

public class ServicePagerAdapter extends FragmentStatePagerAdapter {
	public static final String TAG = ServicePagerAdapter.class.getSimpleName();
	
	
	/**分类的页数限制*/
	public static final int MAX_PAGES = 26;
	/**页数上限*/
	private int pageLimit = MAX_PAGES;
	
    public JSONArray items;

    public ServicePagerAdapter(FragmentManager fm, JSONArray list) {
        super(fm);
        items = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are built from the position alone; the JSON entries are only counted, never passed
        // on.
        return QuestionFragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        // With 10 entries the pager has 11 pages; with 30 entries it stops at the limit, which is
        // 26 by default.
        return items == null ? 0 : Math.min(items.length() + 1, pageLimit);
    }

	public int getPageLimit() {
		return pageLimit;
	}

	/**
	 * Limits above MAX_PAGES are cut down to it, and a negative limit means the entry count plus
	 * one, so with 10 entries -1 gives 11. A negative limit needs items to be non-null.
	 */
	public void setPageLimit(int limit) {
		this.pageLimit = limit > MAX_PAGES ? MAX_PAGES : limit;
		this.pageLimit = this.pageLimit < 0 ? items.length() + 1 : this.pageLimit;
	}
}
