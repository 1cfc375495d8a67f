/*
 * Serves a fixed list of prebuilt views as ViewPager pages, and each view doubles as its page's
 * key object. setDataSet replaces the list's contents in place, and updateDataSet also calls
 * notifyDataSetChanged. No page state is saved or restored.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个View
 */
public class PagerViewAdapter extends PagerAdapter {

	List<View> mList;
	
	public PagerViewAdapter() {
		mList = new ArrayList<View>();
	}

	/**
	 * The given list is kept, not copied, so setDataSet later clears and refills the caller's own
	 * list.
	 */
	public PagerViewAdapter(List<View> viewset) {
		mList = viewset;
	}

	/**
	 * A null argument is ignored. This method does not notify the pager, so callers that need a
	 * refresh use updateDataSet.
	 */
	public void setDataSet(List<View> viewset) {
		if (viewset != null) {
			if (!mList.isEmpty())
				mList.clear();
			mList.addAll(viewset);
		}
	}

	public void updateDataSet(List<View> viewset) {
		if (viewset != null) {
			setDataSet(viewset);
			notifyDataSetChanged();
		}
	}

	public boolean isEmpty() {
		return mList == null || mList.isEmpty();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public View getItemView(int position) {
		// Returns null for a negative position or an empty list. A position at or past the size
		// reaches List.get, which throws IndexOutOfBoundsException.
		return position >= 0 && mList != null && !mList.isEmpty() ? mList
				.get(position) : null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = getItemView(position);
		// The view is added only when one exists, and the same view (or null) is returned as the
		// page key.
		if (view != null)
			((ViewPager) container).addView(view);
		return view;
	}

	/**
	 * Removes the page object passed in, which is the view added by instantiateItem.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returning null means the pager keeps no adapter state across recreation; restoreState
	 * likewise does nothing.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}
}
