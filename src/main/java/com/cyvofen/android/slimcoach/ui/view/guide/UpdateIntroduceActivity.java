/*
 * Runs a four-page introduction as a swipeable pager with a dot indicator. initBeforeData creates
 * the empty page list. initView then fills it with the four intro fragments, wraps it in a
 * FragmentTabAdapter and binds the indicator to the pager. Back steps one page toward the start
 * and calls restartToMain from the first page. onDestroy empties and drops the list.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce.UpdateIntroduce1Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce.UpdateIntroduce2Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce.UpdateIntroduce3Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce.UpdateIntroduce4Fragment;

import adapter.FragmentTabAdapter;

import java.util.ArrayList;

public class UpdateIntroduceActivity extends BaseFragmentActivity {

    /**
     * Holds the class's simple name, "UpdateIntroduceActivity".
     */
    public static final String FROM_UPDATE_INTRODUCE = UpdateIntroduceActivity.class.getSimpleName();

    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private FragmentTabAdapter adapter;

    @Override
    protected void initBeforeData() {
        setBackEnabled(false);
        // initView adds the pages to this list, so the list must exist before initView runs.
        fragments = new ArrayList<Fragment>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_introduce);
        fragments.add(new UpdateIntroduce1Fragment());
        fragments.add(new UpdateIntroduce2Fragment());
        fragments.add(new UpdateIntroduce3Fragment());
        fragments.add(new UpdateIntroduce4Fragment());
        adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator is bound after the pager has its adapter, so it can size its dots from the
        // four pages.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // On page 0 there is no earlier page, so back leaves the introduction instead of closing
        // only this screen.
        if (viewPager.getCurrentItem() == 0) {
            restartToMain();
        } else {
            // Paging through the indicator moves the pager and the highlighted dot together. For
            // example, back on page 2 shows page 1.
            indicator.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        fragments.clear();
        fragments = null;
        super.onDestroy();
    }
}
