/*
 * A gift pop-up with three tap targets. A tap on the background image logs the Umeng event
 * "btn_gife_home", opens MyWelfareListActivity and finishes this screen. A tap on the close icon
 * or the root layout just finishes it. HomeGuideActivity opens this screen when its guide ends.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.MyWelfareListActivity;

public class NewVersionGiftActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_new_version_gift);
        findViewById(R.id.iv_bg).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.lly_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_root:
                finish();
                break;
            case R.id.iv_bg:
                MobclickAgent.onEvent(this, "btn_gife_home");
                startActivity(new Intent(NewVersionGiftActivity.this,
                        MyWelfareListActivity.class));
                // Finishing after the new activity starts means that pressing back there does not
                // bring this pop-up back.
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
