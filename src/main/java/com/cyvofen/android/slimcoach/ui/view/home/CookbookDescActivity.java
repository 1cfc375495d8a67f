/*
 * Shows a fixed cookbook description layout whose only behaviour is closing when the action bar's
 * left button is tapped; the other action bar callbacks do nothing.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

public class CookbookDescActivity extends BaseFragmentActivity {
    /**
     * Left empty because the layout and action bar are set up in onCreate instead.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookbook_desc);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onLeftTextClick() {
            }

            @Override
            public void onRightBtnClick() {
            }

            @Override
            public void onRightTextClick() {
            }
        });
    }
}
