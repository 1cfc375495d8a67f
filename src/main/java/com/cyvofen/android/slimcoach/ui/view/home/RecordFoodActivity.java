/*
 * Hosts a tabbed screen for recording meals. The static start helpers put an optional suggested
 * value, a date string and a starting page into the launch Intent, and initView reads them back.
 * checkAutoLogin wires the back control, attaches FoodPagerAdapter to the ViewPager and links the
 * TabLayout to it. The adapter builds one fragment per entry in tabTitles and passes the stored
 * date and suggested value to the record and recipe pages. It reads those fields when a page is
 * created, not when the adapter is built.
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
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordCommendFoodFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordFoodFragment645;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordFoodRatioFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordRemindFragment;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class RecordFoodActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Page labels; the adapter's getCount and getPageTitle both index this array, so a new title
     * needs a matching case in getItem or it gets the default record page.
     */
    private String[] tabTitles = { "记录", "食谱", "比例", "提醒" };
    private String recordDate;
    private int suggestValue;
    private ViewPager viewPager;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordFoodActivity.class);
        context.startActivity(intent);
    }

    public static void startWithSuggest(Context context, int suggestValue)
    {
        Intent intent = new Intent(context, RecordFoodActivity.class);
        intent.putExtra("key_suggest", suggestValue);
        context.startActivity(intent);
    }

    public static void startWithSuggestAndDate(Context context, int suggestValue, String date) {
        Intent intent = new Intent(context, RecordFoodActivity.class);
        intent.putExtra("key_suggest", suggestValue);
        intent.putExtra("dateStr", date);
        context.startActivity(intent);
    }

    /**
     * showPage is a zero-based tab index, e.g. 2 opens the ratio page and 3 the reminder page.
     */
    public static void startWithSuggestDatePage(Context context, int suggestValue, String date, int showPage){
        Intent intent = new Intent(context, RecordFoodActivity.class);
        intent.putExtra("key_suggest", suggestValue);
        intent.putExtra("dateStr", date);
        intent.putExtra("showPage", showPage);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_record_food);
        // Must run before the extras are read, because it assigns viewPager, which setCurrentItem
        // below uses.
        checkAutoLogin();
        Intent intent = getIntent();
        if(intent != null){
            recordDate = intent.getStringExtra("dateStr");
            // Missing extras default to 0, so start() opens the first tab with a suggested value
            // of 0 and a null recordDate.
            suggestValue = intent.getIntExtra("key_suggest", 0);
            int showPage = intent.getIntExtra("showPage", 0);
            viewPager.setCurrentItem(showPage);
        }
    }

    private void checkAutoLogin()
    {
        findViewById(R.id.actionbar_left).setOnClickListener(this);

        TabLayout indicator = (TabLayout) findViewById(R.id.indicator);
        indicator.addTab(indicator.newTab().setText(tabTitles[0]));
        indicator.addTab(indicator.newTab().setText(tabTitles[1]));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FoodPagerAdapter(getSupportFragmentManager()));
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

    private class FoodPagerAdapter extends FragmentPagerAdapter{

        private FoodPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            FragBase fragment = null;
            switch (i){
                case 0:
                    fragment = RecordFoodFragment645.newInstance(recordDate, suggestValue);
                    break;
                case 1:
                    fragment = RecordCommendFoodFragment.newInstanceWithCalorie(recordDate, suggestValue);
                    break;
                case 2:
                    // The ratio page takes no arguments from this screen.
                    fragment = new RecordFoodRatioFragment();
                    break;
                case 3:
                    // The reminder page differs from the sport and habit screens' reminder pages
                    // only by the alarm type constant passed here.
                    fragment = RecordRemindFragment.newInstance(RecordRemindFragment.ALARM_TYPE_2);
                    break;
                default:
                    fragment = RecordFoodFragment645.newInstance(recordDate, suggestValue);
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
