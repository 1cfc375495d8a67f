package banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that builds its pages like a list adapter: each page comes from
 * createItemView/getView, given a page view dropped earlier to reuse when there is one.
 */
public abstract class BannerBaseAdapter extends PagerAdapter {

	private final List<View> recycled = new ArrayList<View>();

	public BannerBaseAdapter() {
		super();
	}

	/**
	 * The view of the page at the position; convertView is a dropped page to reuse, or null.
	 */
	public View createItemView(int position, View convertView, ViewGroup container) {
		return getView(position, convertView, container);
	}

	public View getView(int position, View convertView, ViewGroup container) {
		throw new UnsupportedOperationException("a banner adapter builds its pages in getView or createItemView");
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = createItemView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
