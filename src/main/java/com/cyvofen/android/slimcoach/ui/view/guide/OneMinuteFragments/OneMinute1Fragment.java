/*
 * Shows the first page of the one-minute guide: a full-screen background image and a skip button.
 * onAttach keeps the host cast to OneMinuteActivity, and the skip handler later uses it to run
 * checkAutoLogin before it finishes the host. The skip button is hidden when StartupManager
 * reports a new user. onResume and onPause start and end page timing with the analytics agent
 * under the class's simple name.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteActivity;

import api.StartupManager;

public class OneMinute1Fragment extends FragBase {



    private ImageView backgroundImage;
    private View nextButton;  //跳过按钮



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
       // The cast throws ClassCastException under any other host. onAttach runs before
       // onCreateView, so the reference is set before the skip button can be tapped.
       this. activity = (OneMinuteActivity)activity;
    }

    private OneMinuteActivity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_oneminute_1, null);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        bindViews(view);
        // GONE rather than INVISIBLE, so the button also gives up its layout space.
        if(StartupManager.getInstance().isNewUser()) //隐藏跳过按钮
            nextButton.setVisibility(View.GONE);
    }

    private void bindViews(View view) {
        nextButton = view.findViewById(R.id.btn_next);
        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.checkAutoLogin();
                // The tap is logged only after the auto-login check has been started.
                MobclickAgent.onEvent(context,"clk_Skip");
                getActivity().finish();

            }
        });
        backgroundImage.setBackgroundResource(R.drawable.oneminute_01);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
