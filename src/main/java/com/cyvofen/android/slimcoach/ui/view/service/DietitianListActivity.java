/*
 * A two-tab screen, with each tab holding a DietitianListFragment built for one service type.
 * Opening it sets the enter flag in AppPrefs. It then wires the back button, attaches
 * ServicePagerAdapter to the ViewPager and links the TabLayout to that pager. The adapter takes
 * its page count and tab titles from tabTitles, and getItem maps each position to a type code.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.service.fragments.DietitianListFragment;

import app.prefs.AppPrefs;

/***
 * 营养师列表页面
 */
public class DietitianListActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * These codes go to DietitianListFragment.newInstance. They share their values, 1 and 2, with
     * the service types that DietitianServiceActivity compares against.
     */
    public static final int TYPE_DIETITIAN = 1;
    public static final int TYPE_SPORT = 2;

    /**
     * The array length sets the page count, and index i is the title of page i. The order must
     * match getItem, where 0 is the dietitian list and 1 is the sport list.
     */
    private String[] tabTitles = new String[]{"营养师", "运动指导"};

    public static void start(Context context){
        Intent i = new Intent(context, DietitianListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dietitian_list);
        AppPrefs.setEnterIdiet(true);
        setupActionBar();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is set before the TabLayout is linked, so the tabs are built from the
        // adapter's two titles.
        viewPager.setAdapter(new ServicePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.indicator)).setupWithViewPager(viewPager);
    }

    private void setupActionBar(){
        findViewById(R.id.actionbar_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar left button registers this listener, so every other id is ignored.
        switch (v.getId()){
            case R.id.actionbar_left:
                finish();
                break;
        }
    }

    private class ServicePagerAdapter extends FragmentPagerAdapter {

        private ServicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment =  DietitianListFragment.newInstance(TYPE_DIETITIAN);
                    break;
                case 1:
                    fragment =  DietitianListFragment.newInstance(TYPE_SPORT);
                    break;
                // getCount returns 2, so the pager only asks for positions 0 and 1. This branch
                // falls back to the dietitian list for any other value.
                default:
                    fragment =  DietitianListFragment.newInstance(TYPE_DIETITIAN);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is used directly as an array index, which stays in range because the
            // pager only asks for positions below getCount.
            return tabTitles[position];
        }
    }
}
