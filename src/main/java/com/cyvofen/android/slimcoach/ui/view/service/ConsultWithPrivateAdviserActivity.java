/*
 * A screen with two buttons. Pressing the copy button logs an analytics event and hands this
 * activity to StartupManager to copy the consult text. It then disables itself and enables the
 * follow button. Pressing the follow button logs its own event and passes control to
 * AdClickHandler. On devices whose manufacturer string matches a fixed value, the background image
 * is also loaded from a drawable URI through ImageLoader.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import api.StartupManager;

import listener.EmptyActionBarListener;

public class ConsultWithPrivateAdviserActivity extends BaseFragmentActivity implements View.OnClickListener{

    public static final String TAG61 = ConsultWithPrivateAdviserActivity.class.getSimpleName();

    private View btnCopy;
    private View btnAttention;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_consult_with_private_adviser);
        bindViews();
    }

    private void bindViews() {

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });

        btnCopy = findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(this);

        btnAttention = findViewById(R.id.btn_attention);
        btnAttention.setOnClickListener(this);


        ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        // Any exception from the manufacturer check or the image load is only printed, so initView
        // still returns normally.
        try {
            if (Build.MANUFACTURER.equals("HTC")) {
                ImageLoader.getInstance().displayImage("drawable://2130837652", ivBg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only btnCopy and btnAttention register this listener, so the else branch always handles
        // the follow button.
        if (v == btnCopy) {
            MobclickAgent.onEvent(appContext, "clk_CopyWeChat");
            StartupManager.getInstance().copyConsultText(this);
            // After a copy, the copy button is switched off and the follow button on, so a second
            // copy cannot happen on this screen.
            btnCopy.setEnabled(false);
            btnAttention.setEnabled(true);
        } else {
            MobclickAgent.onEvent(appContext, "clk_FollowWeChat");
            AdClickHandler.followWeChat(this);
        }
    }
}
