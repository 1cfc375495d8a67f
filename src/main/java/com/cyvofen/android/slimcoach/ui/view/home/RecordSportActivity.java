/*
 * Hosts the sport-recording screen, with pages for logging exercise, recommended exercise and a
 * reminder. The start helpers add an optional date, calorie figure and starting page to the
 * Intent. initView builds the pager through checkAutoLogin first and only then reads those extras.
 * This works because SportPagerAdapter reads recordDate and calorie only when each page is
 * created. The screen reuses the food screen's layout, so it relies on that layout's
 * actionbar_left, indicator and viewPager ids.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordRemindFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordSportFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.SportRecommendFragment;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class RecordSportActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Three titles give three pages; getCount and getPageTitle both index this array, and getItem
     * has one case per entry.
     */
    private String[] tabTitles = { "记录运动", "推荐运动", "设置提醒" };
    private String recordDate;
    private int calorie;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordSportActivity.class);
        context.startActivity(intent);
    }

    public static void startWithDate(Context context, String date) {
        Intent intent = new Intent(context, RecordSportActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    public static void startWithDateAndCalorie(Context context, String date,int calorie) {
        Intent intent = new Intent(context, RecordSportActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("calorie",calorie);
        context.startActivity(intent);
    }

    /**
     * showPage is a zero-based tab index, e.g. 1 opens the recommendation page.
     */
    public static void startWithDateCaloriePage(Context context, String date,int calorie,int showPage){
        Intent intent = new Intent(context, RecordSportActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("calorie",calorie);
        intent.putExtra("showPage",showPage);
        context.startActivity(intent);
    }

    private ViewPager viewPager;

    @Override
    protected void initView() {
        // Same layout resource as the food screen; the ids looked up in checkAutoLogin must exist
        // there.
        setContentView(R.layout.activity_record_food);

        // Assigns viewPager, which setCurrentItem below needs, so this call must stay ahead of it.
        checkAutoLogin();

        Intent intent = getIntent();
        recordDate = intent.getStringExtra("date");
        // calorie and showPage default to 0, so start() and startWithDate open the first page with
        // a calorie figure of 0.
        calorie = intent.getIntExtra("calorie",0);
        int showPage = intent.getIntExtra("showPage",0);
        viewPager.setCurrentItem(showPage);
    }

    private void checkAutoLogin()
    {
        findViewById(R.id.actionbar_left).setOnClickListener(this);

        TabLayout indicator = (TabLayout) findViewById(R.id.indicator);
        indicator.addTab(indicator.newTab().setText(tabTitles[0]));
        indicator.addTab(indicator.newTab().setText(tabTitles[1]));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new SportPagerAdapter(getSupportFragmentManager()));
        indicator.setupWithViewPager(viewPager);
        ViewUtil2.setTabMargins(indicator, 15, 15);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The action bar's left control closes this screen.
            case R.id.actionbar_left:
                finish();
                break;
        }
    }

    private class SportPagerAdapter extends FragmentPagerAdapter{

        private SportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i){
            FragBase fragment = null;
            switch (i){
                case 0:
                    fragment = RecordSportFragment.newInstance(recordDate,calorie);
                    break;
                case 1:
                    fragment = SportRecommendFragment.newInstance(recordDate,calorie);
                    break;
                case 2:
                    // The reminder page is set apart from the food and habit reminders only by
                    // this alarm type constant.
                    fragment = RecordRemindFragment.newInstance(RecordRemindFragment.ALARM_TYPE_1);
                    break;
                default:
                    fragment = RecordSportFragment.newInstance(recordDate,calorie);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
