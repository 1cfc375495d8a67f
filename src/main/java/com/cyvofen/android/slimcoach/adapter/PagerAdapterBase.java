/*
 * Feeds a ViewPager from a list of prebuilt Views, and each page's key object is the View itself.
 * Views are added to the pager when instantiated and removed when destroyed, while the state and
 * update hooks do nothing. setDataSet copies a new list into the held one, and updateDataSet also
 * notifies the pager.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapterBase extends PagerAdapter {

    List<View> mList;

    public PagerAdapterBase() {
        mList = new ArrayList<View>();
    }

    /**
     * The list is held as given, so a later setDataSet clears and refills the caller's own list.
     */
    public PagerAdapterBase(List<View> list) {
        mList = list;
    }

    public void setDataSet(List<View> list) {
        if (list != null) {
            // A null list is ignored and leaves the current pages unchanged.
            if (!mList.isEmpty()) {
                mList.clear();
            }
            mList.addAll(list);
        }
    }

    public void updateDataSet(List<View> list) {
        if (list != null) {
            setDataSet(list);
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

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so identity comparison is enough to match
        // a page to its key.
        return view == object;
    }

    public View getItemView(int position) {
        // A negative position or an empty list yields null, and instantiateItem then adds nothing
        // to the pager.
        return position >= 0 && mList != null && !mList.isEmpty() ?
                mList.get(position) : null;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View v = getItemView(position);
        if (v != null) {
            ((ViewPager) container).addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Null means no adapter state is saved, which is why restoreState has nothing to read.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

}
