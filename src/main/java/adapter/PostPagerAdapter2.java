/*
 * Pages through the post types of one group, creating a fresh GroupPostListFragment1 for each
 * requested page with that page's type and the group id. The first four positions keep the
 * fragment last created for them in an array, so getFragment can return it. Positions from four up
 * are not kept, and getFragment returns null for them.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvofen.android.slimcoach.bean.PostType;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment1;

import java.util.List;

public class PostPagerAdapter2 extends FragmentStatePagerAdapter {

    private final List<PostType> postTypes;
    private String groupId;
    private int pageType;
    Fragment []fragments = new Fragment[4];

    public PostPagerAdapter2(FragmentManager fm, List<PostType> types, String groupId) {
        super(fm);
        postTypes = types;
        this.groupId = groupId;
        pageType = 0;
    }

    public PostPagerAdapter2(FragmentManager fm, List<PostType> types, String groupId, int page_type_) {
        super(fm);
        postTypes = types;
        this.groupId = groupId;
        pageType = page_type_;
    }

    @Override
    public Fragment getItem(int i) {
        // Because getCount equals the list size, the pager asks only for i below it, and the
        // modulo leaves i unchanged.
        Fragment fragment = GroupPostListFragment1.newInstance(postTypes.get(i % postTypes.size()),groupId);
        if (i < fragments.length) {
            fragments[i] = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return postTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return postTypes.get(pos % postTypes.size()).getTitle();
    }

    /**
     * Returns the fragment most recently built for this position, or null if none has been built
     * yet or the position is four or more.
     */
    public Fragment getFragment(int position) {
        if (position < fragments.length) {
            return fragments[position];
        }
        return null;
    }

}
