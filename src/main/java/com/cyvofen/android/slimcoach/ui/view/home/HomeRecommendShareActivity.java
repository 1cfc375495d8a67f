/*
 * A simple share screen with an action bar. The left button closes it and the right text does
 * nothing. On resume it logs the Umeng event "pg_contextshare" and starts page tracking under the
 * class's simple name, and on pause it ends tracking under that same name, so the two calls stay
 * paired.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

public class HomeRecommendShareActivity extends BaseFragmentActivity {
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_recommend_share);
        checkAutoLogin();
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The anonymous listener overrides only these two callbacks, and the empty base class
        // handles the rest.
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent
                .onEvent(this, "pg_contextshare");
        // The same simple class name is passed in onPause, so the page start and end match.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
