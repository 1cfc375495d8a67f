/*
 * Shows the authentication licence text from its layout, with the action bar's left button closing
 * the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

public class AuthenticateLicenceActivity extends BaseFragmentActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authenticate_licence);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                // Closes without calling the listener's own handler first.
                finish();
            }
        });
    }
}
