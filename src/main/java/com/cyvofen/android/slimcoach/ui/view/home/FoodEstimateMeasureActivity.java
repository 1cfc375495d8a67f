/*
 * Shows a full-screen pager of the drawable ids picked in FoodEstimateActivity, with a circle
 * indicator that is hidden when there is only one picture. The ids are read from the launching
 * intent and are saved to and restored from the state bundle. Back, or a tap on the root layout,
 * closes the screen with no transition animation.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

import adapter.ImagePagerAdapter;

public class FoodEstimateMeasureActivity extends BaseFragmentActivity implements View.OnClickListener{
    public static final String TAG = FoodEstimateActivity.class.getSimpleName();

    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        // Runs after the base setup, so the window flag is cleared before the content is laid out.
        setStatusBarTintEnabled(false);
    }

    /** The pictures fill the window: no translucent (tinted) status bar over them. */
    private void setStatusBarTintEnabled(boolean enabled) {
        if (!enabled) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // The picture array chosen by group and child in the list screen.
        picIds = intent.getIntArrayExtra(FoodEstimateActivity.EXTRA_FOOD_PICS);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putIntArray(FoodEstimateActivity.EXTRA_FOOD_PICS, picIds);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        picIds = savedInstanceState.getIntArray(FoodEstimateActivity.EXTRA_FOOD_PICS);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_food_estimate_measure);
        checkAutoLogin();
        findViewById(R.id.rlyt_root).setOnClickListener(this);
    }

    private void checkAutoLogin() {
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        // Builds one pager page per id in picIds.
        pager.setAdapter(new ImagePagerAdapter(appContext,picIds));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // With one picture there is nothing to page through, so the dots are removed.
        if (picIds.length == 1) indicator.setVisibility(View.GONE);



    }

    @Override
    public void onBackPressed() {
        finish();
        // Zero animations, matching the way FoodEstimateActivity opened this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
            // A tap anywhere on the root closes the viewer in the same way as back.
            finish();
            overridePendingTransition(0, 0);

    }

    private int[] picIds;

}
