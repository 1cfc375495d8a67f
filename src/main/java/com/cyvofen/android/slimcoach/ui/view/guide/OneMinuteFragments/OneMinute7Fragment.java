/*
 * Shows the last guide page: a background image and a button that ends the guide. onCreate caches
 * the host cast to OneMinuteActivity. onCreateView inflates fragment_oneminute_6, sets
 * oneminute_07 as the background and binds the button. A tap runs finishGuide, then logs clk_GetIt
 * and finishes the host. onResume and onPause time the page with the analytics agent.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteActivity;

import api.StartupManager;

public class OneMinute7Fragment extends FragBase {


    private ImageView backgroundImage;

    public static final String SEVENTH_FRAGMENT_TAG = OneMinute7Fragment.class.getSimpleName();

    private TextView nextButton;

    private OneMinuteActivity activity;








    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_oneminute_6, null);
        initViews(view);
        return view;
    }



    protected void initActivity(){
        // Runs in onCreate, so the reference exists before any click. It throws ClassCastException
        // unless the host is OneMinuteActivity.
        activity= (OneMinuteActivity) getActivity();
    }

    protected void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        backgroundImage.setBackgroundResource(R.drawable.oneminute_07);
        bindViews(view);
    }




    private void bindViews(View view){
        nextButton = (TextView)view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishGuide();
                MobclickAgent.onEvent(context,"clk_GetIt");
                getActivity().finish();
            }
        });


    }

    //结束引导
    private void finishGuide(){
        // Only users that StartupManager does not report as new get the auto-login check and have
        // first run marked done. New users go straight to finishing the host.
        if(!StartupManager.getInstance().isNewUser()){
            activity.checkAutoLogin();
            StartupManager.getInstance().setFirstRunDone();
        }
        activity.finish();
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
