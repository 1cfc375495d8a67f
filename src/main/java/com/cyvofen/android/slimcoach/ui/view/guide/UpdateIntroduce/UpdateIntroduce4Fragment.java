/*
 * Shows the final page of the update introduction, with a next button that routes the user onward.
 * Building the view saves the app version through StartupManager before any tap. onCreate caches
 * the host as BaseFragmentActivity. goNext sends new users to StartActivity.dispatchActivity with
 * AppRoot's user-info state. Other users go to OneMinuteActivity with fromview set to
 * FROM_UPDATE_INTRODUCE, and this host is finished. onResume and onPause time the page with the
 * analytics agent.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduceActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;

import api.StartupManager;

public class UpdateIntroduce4Fragment extends FragBase {
	
	private BaseFragmentActivity activity;

	/**
	 * 下一步
	 */
	private TextView nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_update_introduce_3, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}
	
	protected void initActivity() {
		activity = (BaseFragmentActivity) getActivity();
	}
	
	protected void initViews(View view) {
		nextButton = (TextView) view.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext();
			}
		});
		// Runs on every view creation, for example after a configuration change, not only when
		// next is tapped. Merely showing the page saves the version.
		StartupManager.getInstance().saveAppVersion();
	}
	
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
	}
	
	private void goNext() {
		if(StartupManager.getInstance().isNewUser()){
		LogUtils.debug(TAG, "StartActivity: " );
			// In this branch the host is not finished here, unlike the other branch, which calls
			// activity.finish() right after starting OneMinuteActivity.
			StartActivity.dispatchActivity((BaseFragmentActivity)getActivity(), AppRoot.getUserInfoState());
		}else{
			Intent intent=new Intent();
			intent.setClass(activity,OneMinuteActivity.class);
			intent.putExtra("fromview", UpdateIntroduceActivity.FROM_UPDATE_INTRODUCE);
			startActivity(intent);
			activity.finish(); 			
		}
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
