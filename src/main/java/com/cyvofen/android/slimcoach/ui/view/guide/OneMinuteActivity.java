/*
 * Shows a seven-page guide in a ViewPager with a circle indicator. Back steps to the previous page
 * and leaves only from the first page, finishing for a new user and restarting to the main screen
 * otherwise. checkAutoLogin ends the guide by marking the first run done and replacing this screen
 * with registration.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute1Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute2Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute3Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute4Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute5Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute6Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute7Fragment;

import api.StartupManager;

import adapter.FragmentTabAdapter;

import java.util.ArrayList;

/**
 * 新手引导，示意动图页面
 */
public class OneMinuteActivity extends BaseFragmentActivity {

  public static final String TAG = OneMinuteActivity.class.getSimpleName();

  private FragmentTabAdapter mAdapter;

  private ViewPager mPager;
  private CirclePageIndicator mIndicator;
  private String mFromView;

  /**
   * Holds the seven page fragments in display order; onDestroy clears and drops the list.
   */
  private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

  @Override
  protected void initBeforeData() {
    super.initBeforeData();
    // Back navigation stays enabled only for a new user.
    if (!StartupManager.getInstance().isNewUser()) {
      setBackEnabled(false);
    }
  }

  @Override
  protected void initData() {
    super.initData();
    mFromView = getIntent().getStringExtra("fromview");
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_oneminute);
    mFragments.add(new OneMinute1Fragment());
    mFragments.add(new OneMinute2Fragment());
    mFragments.add(new OneMinute3Fragment());
    mFragments.add(new OneMinute4Fragment());
    mFragments.add(new OneMinute5Fragment());
    mFragments.add(new OneMinute6Fragment());
    mFragments.add(new OneMinute7Fragment());
    // The order of the adds is the page order; the indicator follows the pager it is attached to.
    mAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragments);
    mPager = (ViewPager) findViewById(R.id.pager);
    mPager.setAdapter(mAdapter);
    mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
    mIndicator.setViewPager(mPager);
    MobclickAgent.onEvent(appContext, "in_OneMinute");
  }

  public void checkAutoLogin() {
    // Marks the first run done before leaving, then opens registration and finishes, so back does
    // not return to the guide.
    StartupManager.getInstance().setFirstRunDone();
    startActivity(new Intent(this, RegisterActivity.class));
    finish();
  }

  @Override
  public void onBackPressed() {
    // Example: on page 3, back moves the indicator, and with it the pager, to page 2; only page 0
    // leaves the screen.
    if (mPager.getCurrentItem() == 0) {
      // 新手引导第一页的时候，点击back才是真正的back
      if (!StartupManager.getInstance().isNewUser()) {
        restartToMain();
      } else {
        finish();
      }
    } else {
      mIndicator.setCurrentItem(mPager.getCurrentItem() - 1);
    }
  }

  @Override
  protected void onDestroy() {
    mFragments.clear();
    mFragments = null;
    super.onDestroy();
  }
}
