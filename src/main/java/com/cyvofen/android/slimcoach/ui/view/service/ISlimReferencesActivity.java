/*
 * Shows a static references screen from a layout resource. Its only behaviour is wiring the action
 * bar's left button to close the activity, which initView does right after setting the content
 * view so the action bar can be found.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

/**
 * 参考文献
 */
public class ISlimReferencesActivity extends BaseFragmentActivity {

    public final static String TAG = ISlimReferencesActivity.class.getSimpleName();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_islim_references);
        checkAutoLogin();
    }

    /**
     * Despite its name, this only finds the action bar and makes its left button call finish.
     */
    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                ISlimReferencesActivity.this.finish();
            }
        });
    }
}
