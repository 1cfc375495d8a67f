/*
 * Shows the terms-of-service screen, which opens without a logged-in user; its only interaction is
 * the action bar's left button, which closes the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

/**
 * 服务条款
 */
public class ClauseActivity extends BaseFragmentActivity {

    public static final String TAG = ClauseActivity.class.getSimpleName();

    @Override
    protected void initView() {
        setLoginRequired(false);

        setContentView(R.layout.activity_clause);

        // Action bar.
        ((ActionBar) findViewById(R.id.actionbar))
                .setActionBarListener(new EmptyActionBarListener() {
                    @Override
                    public void onLeftBtnClick() {
                        // Closing returns to whichever screen opened this one, and no result is
                        // set.
                        finish();
                    }
                });
    }

}
