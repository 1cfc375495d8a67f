/*
 * Shop screen with one tab per commodity category, each tab showing a CommodityListFragment for
 * its category. onCreate wires the pager, adapter, tab indicator and back button, then asks
 * CommodityApi to load the categories. The result arrives as a CommodityTypesEvent in
 * onEventMainThread, which appends the categories and refreshes both the adapter and the
 * indicator, or shows a toast on failure. commodityTypes backs the pager adapter, so the pager has
 * zero pages until it is filled.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import api.CommodityApi;

import com.viewpagerindicator.TabPageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.CommodityType;
import com.cyvofen.android.slimcoach.event.CommodityTypesEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.ui.view.service.fragments.CommodityListFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Read by the pager adapter for its count, fragments and titles; it grows only by appending in
     * onEventMainThread.
     */
    private List<CommodityType> commodityTypes = new ArrayList<CommodityType>();

    private TabPageIndicator tabPageIndicator;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        backButton = findViewById(R.id.actionbar_ibtn_left);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        adapter = new CommodityPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabPageIndicator.setViewPager(viewPager);
        // The listener is set on the indicator rather than on the pager, because the indicator
        // installs itself as the pager's listener and forwards page events.
        tabPageIndicator.setOnPageChangeListener(this);
        backButton.setOnClickListener(this);

        // The load is asynchronous; its outcome is handled in onEventMainThread.
        CommodityApi.getInstance().loadCategories();
    }


    @Override
    protected void initView() {

    }

    public void onEventMainThread(CommodityTypesEvent event) {
        // A success event with a null list matches neither branch and changes nothing. Each
        // success event appends, so categories delivered twice appear twice.
        if (event.isSuccess() && event.getCommodityTypes() != null) {
            commodityTypes.addAll(event.getCommodityTypes());
            refreshTabs();
        } else if (event.isFailed()) {
            showLoadFailed();
        }
    }

    private void showLoadFailed() {
        ToastUtil.showToast(R.string.load_failed);
    }

    /**
     * The adapter notify updates the page count, and the indicator notify rebuilds the tab views
     * from the new titles; both are needed.
     */
    private void refreshTabs() {
        adapter.notifyDataSetChanged();
        tabPageIndicator.notifyDataSetChanged();
    }

    class CommodityPagerAdapter extends FragmentPagerAdapter {

        public CommodityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment yet
            // for that position.
            return CommodityListFragment.newInstance(commodityTypes.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within range; for example, with 3 categories, position 4
            // reads index 1.
            return commodityTypes.get(position % commodityTypes.size()).getName();
        }

        @Override
        public int getCount() {
            return commodityTypes == null ? 0 : commodityTypes.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.actionbar_ibtn_left:
                finish();
                break;
        }
    }
}
