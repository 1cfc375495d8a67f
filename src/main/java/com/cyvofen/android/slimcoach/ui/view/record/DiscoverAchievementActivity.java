/*
 * Shows the user's login count as a star number. Below it, the stars_beyond string is filled with
 * FormulaUtils.toLevelIndexClamped of that count and rendered from HTML. The action bar hides its
 * right button, and its left button closes the screen. Umeng page start and end are logged in
 * onResume and onPause.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.text.Html;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import listener.EmptyActionBarListener;

public class DiscoverAchievementActivity extends BaseFragmentActivity {
  public static final String TAG                  = DiscoverAchievementActivity.class.getSimpleName();

  @Override
  protected void initView() {
    setContentView(R.layout.activity_discover_achievement);
    ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
    actionbar.setShowRightBtn(false);
    actionbar.setActionBarListener(new EmptyActionBarListener() {
      @Override
      public void onLeftBtnClick() {
        finish();
      }
    });

    TextView starNumber = (TextView) findViewById(R.id.tv_star_number);
    TextView starsBeyond = (TextView) findViewById(R.id.tv_stars_beyond);
    // A null login count is treated as 0, so both the number and the level lookup get a value.
    Integer loginCount = AppRoot.getUser().getLoginCount();
    if (loginCount == null)
      loginCount = Integer.valueOf(0);
    starNumber.setText(String.valueOf(loginCount));
    // Html.fromHtml renders any markup in the formatted string resource instead of showing it as
    // text.
    starsBeyond.setText(Html.fromHtml(resources.getString(R.string.stars_beyond,
            FormulaUtils.toLevelIndexClamped(loginCount))));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page timing starts here and ends in onPause, which keeps the calls paired per visit.
    MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
  }
}
