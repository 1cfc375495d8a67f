/*
 * Final page of the update-introduction guide. It shows one next button and stores the app version
 * through StartupManager when its view is built. A tap sends new users into the StartActivity flow
 * and everyone else to OneMinuteActivity. The host activity is cached in onCreate, which Android
 * runs before onCreateView, so the field is set before any click can reach navigateNext.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.StartupManager;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduceActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;

public class UpdateIntroduce5Fragment extends FragBase {

    private TextView nextButton;
    private BaseFragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_update_introduce_3, null);
        initViews(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity(){
        activity = (BaseFragmentActivity) getActivity();
    }

    protected void initViews(View v) {
        nextButton = (TextView) v.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new NextClickListener(this));
        // The version is saved every time this view is created, before the user taps anything.
        StartupManager.getInstance().saveAppVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final void navigateNext(){
        // New users go to StartActivity with the current user-info state, and the host is not
        // finished here. Other users get OneMinuteActivity with a fromview extra marking the
        // update introduction as the origin, and the host is finished so back does not return to
        // the guide.
        if (StartupManager.getInstance().isNewUser()) {
            LogUtils.log(TAG, "StartActivity: ");
            StartActivity.dispatchActivity((BaseFragmentActivity) getActivity(),
                    AppRoot.getUserInfoState());
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, OneMinuteActivity.class);
            intent.putExtra("fromview", UpdateIntroduceActivity.FROM_UPDATE_INTRODUCE);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the simple class name, and onPause must pass the same string so Umeng
        // can pair the page start with its end.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * A static nested class holds an explicit reference to the fragment and only forwards the
     * click to navigateNext.
     */
    private static class NextClickListener implements View.OnClickListener {
        private final UpdateIntroduce5Fragment fragment;

        NextClickListener(UpdateIntroduce5Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.navigateNext();
        }
    }
}
