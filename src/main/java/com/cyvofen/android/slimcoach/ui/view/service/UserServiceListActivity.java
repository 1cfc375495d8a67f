/*
 * Shows the user service list layout, sets the AppPrefs enter flag to true, and makes the action
 * bar's left button close the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

import app.prefs.AppPrefs;

public class UserServiceListActivity extends BaseFragmentActivity  {

    public static final String TAG = UserServiceListActivity.class.getSimpleName();




    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_service_list);
        // The flag is written each time the view is built, so every visit sets it, not only the
        // first.
        AppPrefs.setEnterIdiet(true);
        checkAutoLogin();
    }

    /**
     * 设置标题栏返回事件
     */
    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

}
