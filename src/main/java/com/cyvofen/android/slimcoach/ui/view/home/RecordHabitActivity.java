/*
 * Hosts a two-tab screen for recording bad habits and setting a matching reminder. startWithDate
 * stores an optional date under "date", and initView reads it into recordDate before building the
 * pager. HabitPagerAdapter creates the habit page with that date and the reminder page with its
 * own alarm type, and the TabLayout is linked to the pager. There is no starting-page extra, so
 * the screen opens on the first tab.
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
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordBadHabitFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordRemindFragment;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class RecordHabitActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private String recordDate;
    /**
     * Two titles give two pages; getCount and getPageTitle both read this array.
     */
    private String[] tabTitles = { "不良习惯", "设置提醒" };

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordHabitActivity.class);
        context.startActivity(intent);
    }

    public static void startWithDate(Context context, String date) {
        Intent intent = new Intent(context, RecordHabitActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_record_habit);

        Intent intent = getIntent();
        // recordDate stays null when launched through start(), and that null is handed to the
        // habit page.
        recordDate = intent.getStringExtra("date");

        // Runs after recordDate is assigned, so the habit page built from the adapter receives the
        // date.
        checkAutoLogin();
    }

    private void checkAutoLogin()
    {
        findViewById(R.id.actionbar_left).setOnClickListener(this);

        TabLayout indicator = (TabLayout) findViewById(R.id.indicator);
        indicator.addTab(indicator.newTab().setText(tabTitles[0]));
        indicator.addTab(indicator.newTab().setText(tabTitles[1]));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new HabitPagerAdapter(getSupportFragmentManager()));
        indicator.setupWithViewPager(viewPager);
        ViewUtil2.setTabMargins(indicator, 30, 30);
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

    private class HabitPagerAdapter extends FragmentPagerAdapter{

        private HabitPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            FragBase fragment = null;
            switch (i){
                case 0:
                    fragment = RecordBadHabitFragment.newInstance(recordDate);
                    break;
                case 1:
                    fragment = RecordRemindFragment.newInstance(RecordRemindFragment.ALARM_TYPE_3);
                    break;
                default:
                    fragment = RecordBadHabitFragment.newInstance(recordDate);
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
