/*
 * Shows the user's level icon, the next level's icon, the share of users passed and the experience
 * towards the next level, using the HonorInfo cached in AppRoot. When nothing is cached,
 * initAfterData starts a load through HonorManager and covers the layout with a LoadingView. The
 * result arrives through onEventMainThread, which caches it, fills the views and sets the loading
 * state; reloading retries the fetch.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.event.HonorInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.HonorManager;

import listener.EmptyActionBarListener;

public class UserInfoLevelActivity extends BaseFragmentActivity implements
		LoadingView.OnReloadingListener {

	public static final String LOG_TAG = UserInfoLevelActivity.class
			.getSimpleName();

	private ImageView levelIcon, nextLevelIcon;

	private TextView nextLevelRatioView;

	private TextView currentExpView;

	private LoadingView loadingView;

	/**
	 * Null until either AppRoot has it cached or an enabled HonorInfoEvent arrives.
	 */
	private HonorInfo honorInfo;

	@Override
	protected void initAfterData() {
		super.initAfterData();
		honorInfo = AppRoot.getHonorInfo();
		if (honorInfo == null) {
			HonorManager.getInstance().loadHonorInfo();
			// Created only on a cache miss; initView attaches it to the root layout in the same
			// case.
			loadingView = new LoadingView(appContext);
			// 0: loading
			loadingView.setStatus(LoadingView.STATUS_LOADING);
			loadingView.setOnReloadingListener(this);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_info_level);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
		findViewById(R.id.llyt_exp_explain).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserInfoLevelActivity.this,
								ExpAndLevelActivity.class);
						startActivity(intent);
					}
				});
		levelIcon = (ImageView) findViewById(R.id.iv_level);
		nextLevelIcon = (ImageView) findViewById(R.id.iv_next_level);
		nextLevelRatioView = (TextView) findViewById(R.id.tv_next_level_ratio);
		currentExpView = (TextView) findViewById(R.id.tv_current_exp);

		if (honorInfo == null) {
			loadingView.attachTo(findViewById(R.id.llyt_root));
		} else {
			checkAutoLogin();
		}
	}

	/**
	 * Fills the views from honorInfo and does nothing while it is null. An isMax of 1 hides the
	 * ratio line, as there is no next level to reach.
	 */
	private void checkAutoLogin() {
		if (honorInfo != null) {
			if (honorInfo.isMax() == 1) {
				nextLevelRatioView.setVisibility(View.GONE);
			} else {
				nextLevelRatioView.setText(Html.fromHtml(
						resources.getString(
								R.string.user_info_level_next_level_ratio,
								honorInfo.getBeyondPercentage())));
			}

			currentExpView.setText(Html.fromHtml(resources.getString(
					R.string.user_info_level_exp, honorInfo.getExp(),
					honorInfo.getUpExp())));

			ImageLoader.getInstance().displayImage(honorInfo.getCurrentLevel(),
					levelIcon);
			ImageLoader.getInstance().displayImage(honorInfo.getNextLevel(),
					nextLevelIcon);
		}
	}

	/**
	 * Enabled events store the info in AppRoot as well, so later screens skip the fetch; failures
	 * show the error state, plus the login prompt when the event is finished.
	 */
	public void onEventMainThread(HonorInfoEvent event) {
		if (event.isEnabled()) {
			honorInfo = event.getHonorInfo();
			AppRoot.setHonorInfo(honorInfo);
			checkAutoLogin();
			// 1: loaded
			loadingView.setStatus(LoadingView.STATUS_LOADED);
		} else {
			if (event.isFinished()) {
				showLoginIfNeeded();
			}
			// -1: failed
			loadingView.setStatus(LoadingView.STATUS_ERROR);
		}
	}

	@Override
	public void reloading(View v) {
		HonorManager.getInstance().loadHonorInfo();
		loadingView.setStatus(LoadingView.STATUS_LOADING);
	}

}
