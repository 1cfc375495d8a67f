/*
 * Shows one PK article, picked by the nid extra, and lets the user vote for its positive or
 * negative side. initData reads the nid from the intent, saveState and restoreState carry it
 * across recreation, and initView builds the screen, then loadArticle sends requests through
 * OperationManager. Both onEventMainThread handlers ignore events whose text or remark differs
 * from pkNid. The article event fills in title, picture, deadline and viewpoints, and the vote
 * event updates counts and locks the buttons once a vote exists. onNewIntent reads the new nid and
 * loads again.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import api.OperationManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.OperationArticlePK;
import com.cyvofen.android.slimcoach.event.OperationPKArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationVoteEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.ToastUtil;

/**
 * 大家来PK中查看PK文章并投票.
 * 
 */
public class OperationMorePKActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String TAG = OperationMorePKActivity.class.getSimpleName();
	/**
	 * One key serves both the launch intent extra and the saved state.
	 */
	public static final String EXTRA_PK_NID = "pk_nid";

	private String pkNid;
	private OperationArticlePK pkArticle;

	private ScrollView scrollView;
	private com.cyvofen.android.slimcoach.ui.widget.LoadingView loadingView;

	private ActionBar actionBar;

	private TextView titleText;

	private TextView positiveVotesText;

	private TextView negativeVotesText;

	private TextView positiveDescText;

	private TextView negativeDescText;

	private TextView xbdhText;
    private LinearLayout  xbdhLayout;

	private TextView positiveButton;

	private TextView negativeButton;

	private TextView deadlineText;

	private TextView deadlineValueText;

	private ImageView picImage;

	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.ic_network_error).showImageOnLoading(R.drawable.sport_detail_pic_loading)
	.showImageForEmptyUri(R.drawable.sport_detail_pic_loading).cacheInMemory(true)
	.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		pkNid = intent.getStringExtra(EXTRA_PK_NID);
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putString(EXTRA_PK_NID, pkNid);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// The nid is assigned before the base class's restore runs.
		pkNid = savedInstanceState.getString(EXTRA_PK_NID);
		super.restoreState(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pk_vote);

		initActionBar();
		initViews();
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setShowRightText(false);
		actionBar.setTitle("大家来PK");
		actionBar.setActionBarListener(new PKActionBarListener(this));

	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.desc_view);
		// The loading view is bound to the scroll view, and its status is set from the article
		// event.
		loadingView = new com.cyvofen.android.slimcoach.ui.widget.LoadingView(appContext);
		loadingView.bindContent(scrollView);
		titleText = (TextView) findViewById(R.id.title_tv);
		picImage = (ImageView) findViewById(R.id.pic_imageview);
		deadlineText = (TextView) findViewById(R.id.deadline_text);
		deadlineValueText = (TextView) findViewById(R.id.deadline_tv);
		positiveVotesText = (TextView) findViewById(R.id.positive_votes_tv);
		positiveDescText = (TextView) findViewById(R.id.positive_desc_tv);
		negativeVotesText = (TextView) findViewById(R.id.negative_votes_tv);
		negativeDescText = (TextView) findViewById(R.id.negative_desc_tv);
		xbdhText = (TextView) findViewById(R.id.tv_xbdh);
        xbdhLayout = (LinearLayout)findViewById(R.id.llyt_xbdh);

		loadArticle();
	}

	private void loadArticle() {
		// Both requests are keyed by pkNid, which initData or restoreState must already have set;
		// the replies are matched to it in the handlers.
		OperationManager.getInstance().vote(pkNid, null);
		OperationManager.getInstance().requestVoteInfo(pkNid);
	}

	public void onEventMainThread(OperationPKArticleEvent event) {
		// Also drops every event when the activity was started without a nid.
		if (pkNid == null || !pkNid.equals(event.getText())) {
			return;
		}
		if (event.isSuccess()) {
			pkArticle = event.getPk();
			// A success with no article leaves the loading view in its current state.
			if (pkArticle == null) {
				return;
			}
			bindArticle();
			loadingView.setStatus(LoadingView.STATUS_LOADED);
		} else {
			loadingView.setStatus(LoadingView.STATUS_ERROR);
		}
	}

	private void bindArticle() {
		titleText.setText(pkArticle.getTitle());
		ImageLoader.getInstance().displayImage(pkArticle.getPic(), picImage, imageOptions);

		// Appending ":59" stretches the deadline to the end of its last minute. The plain string
		// compare works as a time compare only if both strings share one format, and equality
		// still counts as open.
		if ((pkArticle.getJzrq() + ":59").compareTo(DateUtil.getNowString()) >= 0) {
			deadlineValueText.setText(pkArticle.getJzrq());
			// A stored operation value of 2 for this nid under "pk" counts as already voted.
			boolean isVoted = OperationManager.getOperationValue(pkArticle.getNid(), "pk") == 2;
			// The buttons are only looked up for an open PK, so they stay null otherwise, which is
			// why the vote handler checks them.
			positiveButton = (TextView) findViewById(R.id.positive_btn);
			negativeButton = (TextView) findViewById(R.id.negative_btn);
			if (isVoted) {
				positiveButton.setEnabled(false);
				negativeButton.setEnabled(false);
                xbdhLayout.setVisibility(View.VISIBLE);
				xbdhText.setText(pkArticle.getXbdh());
			} else {
				positiveButton.setOnClickListener(this);
				negativeButton.setOnClickListener(this);
			}
		} else {
			// A closed PK hides the vote buttons and deadline value but shows the xbdh block.
			deadlineText.setText(R.string.pk_end);
			findViewById(R.id.action_btn_layout).setVisibility(View.GONE);
			deadlineValueText.setVisibility(View.GONE);
            xbdhLayout.setVisibility(View.VISIBLE);
		}
		positiveDescText.setText(pkArticle.getZfgd());
		negativeDescText.setText(pkArticle.getFfgd());
		xbdhText.setText(pkArticle.getXbdh());
	}

	public void onEventMainThread(OperationVoteEvent event) {
		if (pkNid == null || !pkNid.equals(event.getRemark())) {
			return;
		}
		if (event.isSuccess()) {
			if (event.isVoted()) {
				if (positiveButton != null && negativeButton != null) {
					positiveButton.setEnabled(false);
					negativeButton.setEnabled(false);
				}
				xbdhLayout.setVisibility(View.VISIBLE);
				if (pkArticle != null) {
					xbdhText.setText(pkArticle.getXbdh());
				}
			}
			// The positive count comes from getChoice and the negative count from getCount, shown
			// whether or not a vote exists.
			positiveVotesText.setText(formatPositiveVotes(event.getChoice()));
			negativeVotesText.setText(formatNegativeVotes(event.getCount()));
		} else if (event.isFailed()) {
			ToastUtil.showCenterToast(resources.getString(R.string.network_error));
		}

		// Runs for every matching event, closing the loading shown by onClick.
		dismissLoading();
	}

	private String formatPositiveVotes(int count) {
		return resources.getString(R.string.pk_positive_vites) + String.valueOf(count);
	}

	private String formatNegativeVotes(int count) {
		return resources.getString(R.string.pk_negative_vites) + String.valueOf(count);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.positive_btn:
				// "1" votes for the positive side and "0" for the negative side; the loading stays
				// until the matching OperationVoteEvent arrives.
				OperationManager.getInstance().vote(pkNid, "1");
				showLoading(R.string.loading_save_data);
				break;
			case R.id.negative_btn:
				OperationManager.getInstance().vote(pkNid, "0");
				showLoading(R.string.loading_save_data);
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent must come before initData, or initData would read the old intent's nid.
		setIntent(intent);
		initData();

		loadArticle();
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK on back, whether or not a vote was cast.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

}
