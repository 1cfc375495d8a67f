/*
 * Builds the header block of a "more" screen: it inflates more_head_view, labels six IconTextItem
 * rows from one string array and sends clicks on five of them to other screens. Two rows open only
 * when PrefConf reports a login and otherwise start a must-login flow. While the view is being
 * built, a feedback conversation sync starts with this view as its listener. Developer replies
 * arrive in onReceiveDevReply, are kept in feedbackDevReplys and drive the feedback row's value
 * text through updateFeedBackView. Opening the feedback screen empties that stored list.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.cfg.WebConf;
import com.cyvofen.android.slimcoach.ui.view.user.FeedbackActivity;
import com.cyvofen.android.slimcoach.ui.common.PrivacyPasswordActivity;
import com.cyvofen.android.slimcoach.ui.common.ReportActivity;
import com.cyvofen.android.slimcoach.ui.common.SettingActivity;
import com.cyvofen.android.slimcoach.ui.common.UserCenterActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

import java.util.List;

public class MoreHeaderView extends LinearLayout implements View.OnClickListener, Conversation.SyncListener{
	public static final  int CHECK_APP_CACHE_CODE = 4;//检查app空间
	public static final  int CLEAR_CACHE_COMPLETE_CODE = 5;//清理缓存完成
	private static final String TAG = "MoreHeaderView";
	Context mContext;
	UIHandler mHandler;
	
	LinearLayout mItemsLayout;
	IconTextItem userInfoItem,
	reportItem,settingItem,feedbackItem,voteAppItem,recommendAppItem;
	
	boolean updateEnabled = false;  //是否发现新版本
	boolean feedbackNew = false;  //是否有新意见反馈
	boolean haveCache = false;  //是否有app缓存
	FeedbackAgent mFbAgent = null;
	String[] itemNames = null;
	/**
	 * Latest developer replies from the feedback sync: null until the first onReceiveDevReply, and
	 * emptied when the feedback row is clicked.
	 */
	List<DevReply> feedbackDevReplys = null;
	ProgressBar appLoadingBar;

	// opens the privacy password screen in mode 3
	Runnable startSetRunnable = new Runnable() {
		@Override
		public void run() {
			Intent it = new Intent();
			it.setClass(mContext, PrivacyPasswordActivity.class);
			it.putExtra("open_mode", 3);
			mContext.startActivity(it);
		}
	};

	
	public MoreHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MoreHeaderView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Each constructor calls this once, after mContext is set, because the feedback agent below is
	 * built from mContext.
	 */
	void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.more_head_view,this);
		userInfoItem = (IconTextItem)view.findViewById(R.id.userinfo_view);
		reportItem = (IconTextItem)view.findViewById(R.id.report_view);
		settingItem = (IconTextItem)view.findViewById(R.id.setting_view);
		feedbackItem = (IconTextItem)view.findViewById(R.id.feedback_view);
		voteAppItem = (IconTextItem)view.findViewById(R.id.vote_app_view);
		recommendAppItem = (IconTextItem)view.findViewById(R.id.recommend_app_view);
		appLoadingBar = (ProgressBar)view.findViewById(R.id.app_loading_bar);
		
		// The array needs at least six entries, with indexes 0 to 5 read below, so reordering the
		// array relabels the rows.
		itemNames = getResources().getStringArray(R.array.more_item_names);		
		userInfoItem.setNameText(itemNames[0]);
		userInfoItem.setOnClickListener(this);
		
		reportItem.setNameText(itemNames[1]);
		reportItem.setOnClickListener(this);
		
		settingItem.setNameText(itemNames[2]);
		settingItem.setOnClickListener(this);
		settingItem.setUnderlineVisibility(View.GONE);
				
		voteAppItem.setNameText(itemNames[4]);
		voteAppItem.setOnClickListener(this);
		voteAppItem.setUnderlineVisibility(View.GONE);
		
		recommendAppItem.setNameText(itemNames[5]);
		// This row gets no click listener, and its arrow is hidden.
		recommendAppItem.setArrowVisibility(INVISIBLE);
		
		Log.i(TAG, "feedbackItem == "+feedbackItem);
		feedbackItem.setNameText(itemNames[3]);
		feedbackItem.setValueBg(R.drawable.button_small_bg);
		feedbackItem.setOnClickListener(this);
		
		mFbAgent = new FeedbackAgent(mContext);
		// Starts the sync immediately, with this view as the listener, so results come back
		// through onReceiveDevReply and onSendUserReply below.
		mFbAgent.getDefaultConversation().sync(this);
	}
	
	public void setHandler(UIHandler handler) {
		this.mHandler = handler;
	}

	public boolean isFeedbackNew() {
		return feedbackNew;
	}

	public void setFeedbackNew(boolean feedbackNew) {
		this.feedbackNew = feedbackNew;
	}

	public void setClearCacheEnabled(boolean haveCache) {
		this.haveCache = haveCache;		
	}
	
	public ProgressBar getAppLoadingBar() {
		return appLoadingBar;
	}

	public void setAppLoadingBarVisibility(int visibility) {
		appLoadingBar.setVisibility(visibility);
	}

	/**
	 * Shows the reply count when replies are stored. For example, 3 replies formats replay_num
	 * with 3 and sets it as the row's value text. A null or empty list instead hides the value.
	 */
	public void updateFeedBackView() {
		List<DevReply> replys = feedbackDevReplys;
		SlimLog.i(TAG, "updateFeedBackItem replys= "+replys);
		if(replys != null && !replys.isEmpty()) {
			String replayNum = String.format(mContext.getString(R.string.replay_num), replys.size());
			SlimLog.i(TAG, "developer replayNum text= "+replayNum);
			feedbackItem.setValueText(replayNum);
		} else {
			feedbackItem.setValueVisibility(INVISIBLE);
			SlimLog.i(TAG, "updateFeedBackItem no developer replys !! ");
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch(v.getId()) {
		case R.id.userinfo_view:
			if (PrefConf.getLoginState()) {
				mContext.startActivity(new Intent(mContext, UserCenterActivity.class));
			} else {
				startLogin(41);
			}
			break;
		case R.id.report_view:
			if (PrefConf.getLoginState()) {
				mContext.startActivity(new Intent(mContext, ReportActivity.class));
			} else {
				startLogin(48);
			}
			break;
		case R.id.setting_view:
			it.setClass(mContext, SettingActivity.class);
			mContext.startActivity(it);

			break;
		case R.id.feedback_view:
			it.setClass(mContext, FeedbackActivity.class);
			mContext.startActivity(it);
			// Clears the same list object the sync delivered, so a later updateFeedBackView finds
			// it empty and hides the count.
			if(feedbackDevReplys != null)
				feedbackDevReplys.clear();
			break;
		case R.id.vote_app_view:
			WebConf.startMarkets(mContext);
			break;
		}
	}
	
	
	private void startLogin(int requestCode) {
		// Casts the context, so this view must live in an Activity or the cast throws
		// ClassCastException. The request code is passed on as given.
		LoginActivity2.startMustLogin((Activity)mContext, requestCode);
	}

	@Override
	public void onReceiveDevReply(List<DevReply> replys) {
		feedbackDevReplys = replys;
		updateFeedBackView();
	}

	@Override
	public void onSendUserReply(List<Reply> replys) {
		SlimLog.i(TAG, "onSendUserReply replys= "+replys);
	}

}
