/*
 * Hosts the welfare list screen. Opening it sets a preference flag, and the action bar's left
 * button closes it. Welfare list events on the main thread either keep the delivered list or, when
 * finished but not enabled, ask for login if needed.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.WelfareListBean;
import com.cyvofen.android.slimcoach.event.WelfareListItemEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

import app.prefs.AppPref;

public class MyWelfareListActivity extends BaseFragmentActivity {

    private ActionBar actionBar;
    private WelfareListBean welfareList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written after the base onCreate returns, on each creation of the screen.
        AppPref.putBoolean("my_welfare_575", true);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_welfare_list);
        checkAutoLogin();
    }

    /**
     * Only finds the action bar and makes its left button finish the activity; no login check
     * happens here.
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    public void onEventMainThread(WelfareListItemEvent event) {
        // An enabled event takes precedence, and isFinished is consulted only when the event is
        // not enabled.
        if (event.isEnabled()) {
            welfareList = event.getWelfareList();
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }
}
