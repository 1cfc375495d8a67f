/*
 * Shows a two-tab diet sheet whose tab titles carry calorie summaries. The static launch methods
 * pack the height, date and starting tab into the intent, and initData or restoreState recover
 * them. initView then builds the pager, wires the clicks and fills the titles. The summaries array
 * is shared with the pager adapter and rewritten in place by refreshSummaries, which runs at
 * start-up and again on each ReadOnlyResultEvent. The more button opens a popup, and onItemClick
 * acts on the position chosen in it.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeActionItem;
import com.cyvofen.android.slimcoach.event.ReadOnlyResultEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment2;
import com.cyvofen.android.slimcoach.ui.widget.ActionPopupWindow;
import com.cyvofen.android.slimcoach.util.DeviceUtils;

import listener.OnItemClickListener;

import adapter.HomeActionAdapter;
import adapter.DietPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DietActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Tab index extra; the launch helpers pass 0 for the first tab and 1 for the second.
     */
    public static final String EXTRA_TAB_PAGE = "tab_page";
    private static final String EXTRA_PAGE_HEIGHT = "EXTRA_PAGE_HEIGHT";

    private ImageView closeButton;
    private ImageView moreButton;
    private LinearLayout spaceLayout;

    private int pageHeight;
    private String date;
    private int tabPage;


    public static void launch(Context context, int pageHeight, String date) {
        launchTab(context, pageHeight, date, 0);
    }

    public static void launchSecondTab(Context context, int pageHeight, String date) {
        launchTab(context, pageHeight, date, 1);
    }

    /**
     * pageHeight is in pixels and becomes the height of the tappable space above the pager; date
     * is handed unchanged to DietPagerAdapter.
     */
    public static void launchTab(Context context, int pageHeight, String date, int tab) {
        Intent intent = new Intent(context, DietActivity.class);
        intent.putExtra(EXTRA_PAGE_HEIGHT, pageHeight);
        intent.putExtra("date", date);
        intent.putExtra(EXTRA_TAB_PAGE, tab);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent data = getIntent();
        if (data != null) {
            // Missing extras fall back to 0, so with no height the space area collapses and tab 0
            // is shown.
            pageHeight = data.getIntExtra(EXTRA_PAGE_HEIGHT, 0);
            date = data.getStringExtra("date");
            tabPage = data.getIntExtra(EXTRA_TAB_PAGE, 0);
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // These bundle keys must match the ones read in restoreState; they differ from the intent
        // extra keys.
        outState.putString("date", date);
        outState.putInt("height", pageHeight);
        outState.putInt("page", tabPage);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        date = savedInstanceState.getString("date");
        pageHeight = savedInstanceState.getInt("height");
        tabPage = savedInstanceState.getInt("page");
    }

    /** The sheet is drawn below the status bar, not under a translucent one. */
    private void setStatusBarTranslucent(boolean translucent) {
        if (!translucent) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_diet);

        // checkAutoLogin must run first because it finds the views and creates adapter and
        // indicator, which the next two calls use.
        setStatusBarTranslucent(false);
        checkAutoLogin();
        createPasswordTipDialog();
        refreshSummaries();
    }

    private void checkAutoLogin() {
        spaceLayout = (LinearLayout) findViewById(R.id.lly_space);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        ViewPager vp_content = (ViewPager) findViewById(R.id.vp_content);
        indicator = (TabPageIndicator) findViewById(R.id.indicator_title);

        // The space fills the width and pushes the pager down by pageHeight pixels; a tap on it
        // closes the activity through onClick.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
        spaceLayout.setLayoutParams(params);

        DeviceUtils.getStatusBarHeight(this);

        String[] titles = getResources().getStringArray(R.array.home_diet);
        // Placeholder titles give the adapter and indicator labels until refreshSummaries replaces
        // both entries.
        summaries[0] = new SpannableString(titles[0] + "\n");
        summaries[1] = new SpannableString(titles[1] + "\n");
        // The adapter receives this same array object; refreshSummaries writes into its slots
        // rather than assigning a new array.
        adapter = new DietPagerAdapter(getSupportFragmentManager(), this, summaries, date);
        vp_content.setAdapter(adapter);

        indicator.setViewPager(vp_content);
        // tabPage comes from the intent or saved state; 1 opens the second page.
        indicator.setCurrentItem(tabPage);
    }

    private void createPasswordTipDialog() {
        spaceLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The space above the sheet and the close icon both dismiss it.
        switch (v.getId()) {
            case R.id.lly_space:
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_more:
                // Sends an analytics event tagged with type diet before the popup opens.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "diet");
                MobclickAgent.onEvent(this, "btn_option", map);
                showMoreMenu();
                break;
        }
    }

    private void showMoreMenu() {
        String[] actions = getResources().getStringArray(R.array.home_diet_action);
        ArrayList<HomeActionItem> list = new ArrayList<HomeActionItem>();
        // One popup item is made per action string, so the array order sets the positions that
        // onItemClick checks.
        for (int i = 0; i < actions.length; i++) {
            HomeActionItem item = new HomeActionItem();
            item.setTitle(actions[i]);
            list.add(item);
        }
        HomeActionAdapter actionAdapter = new HomeActionAdapter(this, list);
        new ActionPopupWindow(this, actionAdapter, this).toggle(moreButton);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the diet scale screen with HomeFragment2.getRecommendValue(false), and
        // position 1 opens the recipe alarms; any other position does nothing.
        if (position == 0) {
            DietScaleActivity.start(this, HomeFragment2.getRecommendValue(false));
        } else if (position == 1) {
            Intent intent = new Intent(this, AlarmActivity.class);
            // The key and the value are AlarmActivity's own constants, so they match exactly
            // what AlarmActivity reads.
            intent.putExtra(AlarmActivity.ALARM_TYPE_EXTRA, AlarmActivity.RECIPE_TYPE);
            startActivity(intent);
        }
    }

    private DietPagerAdapter adapter;
    private SpannableString[] summaries = new SpannableString[2];
    private TabPageIndicator indicator;

    /**
     * Rebuilds the tab titles each time a ReadOnlyResultEvent arrives.
     */
    public void onEventMainThread(ReadOnlyResultEvent event) {
        if (summaries != null)
            refreshSummaries();
    }

    private void refreshSummaries() {
        String[] values = getResources().getStringArray(R.array.home_diet);

        // When HomeFragment2.getDateRecordStatus() returns 3, the first label is replaced by
        // str_common_diet_plan.
        if (HomeFragment2.getDateRecordStatus() == 3) {
            values[0] = getString(R.string.str_common_diet_plan);
        }
        if (HomeFragment2.hasRecord(false)) {
            String str = values[0] + "\n"
                    + HomeFragment2.getRecordValue(false) + "kCal";

            SpannableString record = new SpannableString(values[0]
                    + "\n" + HomeFragment2.getRecordValue(false) + "kCal");

            // Example: label "Eaten" (5 chars) and value 1200 give "Eaten\n1200kCal", 13 chars.
            // Chars 0 to 5 get text_size_2, and chars 5 to 13, the newline and the number, get
            // text_size_1.
            int sz = values[0].length();
            record.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_2)), 0,
                    sz, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            record.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_1)), sz,
                    str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            summaries[0] = record;
        } else {
            // Without a record only the label is shown, with no calorie line.
            summaries[0] = new SpannableString(values[0]);
        }

        // Builds the second tab with the same two-size layout, using the scheme value.
        int schemeValue = HomeFragment2.getSchemeValue(false);
        if (HomeFragment2.hasScheme(false)) {
            String str = values[1] + "\n" + schemeValue + "kCal";
            SpannableString scheme = new SpannableString(str);
            int sz = values[1].length();
            scheme.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_2)), 0,
                    sz, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            scheme.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_1)), sz,
                    str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            summaries[1] = scheme;
        } else {
            summaries[1] = new SpannableString(values[1]);
        }

        // Both must be notified: the adapter for the pages and the indicator so it redraws its tab
        // labels from the updated array.
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

}
