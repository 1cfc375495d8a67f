/*
 * Task screen whose extra content depends on the task's type id. Type 9 sets only a curtain image.
 * Type 10 adds an item that opens SportsActivity. Type 11 adds an invite item and keeps the state
 * button disabled until a server group check succeeds. Other type ids add nothing. getNewLog
 * returns the base completed log, so the base completion flow saves it and can upload it.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syviza.os.UIHelper;
import com.syviza.transaction.Observer;
import com.syviza.transaction.gson.GsonBase;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.service.GroupCheckReq;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.common.SportsActivity;
import com.cyvofen.android.slimcoach.ui.party.SearchActivity;
import com.cyvofen.android.slimcoach.view.RoundCornerItem;

public class TaskSubItemActivity extends TaskSubActivityBase {
	private static final String TAG = "TaskSubItemActivity";
	RoundCornerItem mRoundItem ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_sub_item);
		init();
	}

	void init(){
		//设置基础数据
		initBase();
		
		UIHelper.setLayoutParamsRight(mItemsUp);
		
		// Used by the sport task. The invite task replaces it with a new instance.
		mRoundItem = new RoundCornerItem(this);
		mRoundItem.setIconResource(R.drawable.plan_blue_sub);
		
		//分发task
		dispatchTask();
	}
	
	void dispatchTask(){
		// Reads mTask directly, so it relies on initBase having set it.
		int typeId = mTask.getTypeId();
		switch(typeId){
		case 9 : {
			mCurtain.setImage(R.drawable.with_map_walk);
			break ;
		}
		case 10 : {//做有氧运动
			initSport();
			break ;
		}
		case 11 : {//去邀请
			initInviteTask();
			break ;
		}
		}
	}
	
	//-------------------------------------------------------
	void initSport(){
		mCurtain.setImage(R.drawable.with_map_sports);
		mRoundItem.setLayoutWidth(getResources().getDimensionPixelSize(R.dimen.item_layout_width));
		mItemsUp.addView(mRoundItem);
		mRoundItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击运动控件跳转到运动推荐界面
				startActivity(new Intent(TaskSubItemActivity.this,
						SportsActivity.class));
			}
		});
		mRoundItem.setText(R.string.activity_aerobic_suggest);
	}

	void initInviteTask(){
		// Stays disabled until the group check below succeeds. A null reply leaves it disabled,
		// and an unsuccessful reply disables it.
		mStateBtn.setEnabled(false);
		mCurtain.setVisibility(View.GONE);

		// 邀请控件
		mRoundItem = new RoundCornerItem(this);
		mRoundItem.setLayoutWidth(getResources().getDimensionPixelSize(
				R.dimen.item_layout_width));
		mRoundItem.setText(R.string.invite_now);
		mItemsUp.addView(mRoundItem);

		mRoundItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已有群跳转到搜索界面，否则跳转到主界面的对应页
				Intent it = new Intent();
				// team_checked picks the target: SearchActivity when true, otherwise
				// MainTabActivity opened on tab 2. The do_invite_task flag is set after starting
				// either one.
				boolean hasGroup = PrefConf.getBoolean(
						"team_checked", false);
				if (hasGroup) {
					it.setClass(TaskSubItemActivity.this, SearchActivity.class);
				} else {
					it.setClass(TaskSubItemActivity.this, MainTabActivity.class);
					it.putExtra("tab_which", 2);
				}
				startActivity(it);
				PrefConf.setBoolean("do_invite_task", true);
			}
		});

		// 请求服务器，判断是否有群
		Observer observer = new Observer() {
			@Override
			public void post(int id, Object result) {
				final GsonBase gsonBase = (GsonBase) result;
				// The reply arrives in the Observer. The button update is posted to mHandler, so
				// the view is changed by the handler rather than by the caller of post.
				mHandler.post(new Runnable() {
					GsonBase base = gsonBase;

					@Override
					public void run() {
						if (base != null) {
							groupCheck = base.isSuccess();
							mStateBtn.setEnabled(groupCheck);
						}
					}
				});
			}
		};

		GroupCheckReq req = new GroupCheckReq(this, observer);
		req.execute("");
	}

	/**
	 * Result of the last group check reply; false until one arrives.
	 */
	boolean groupCheck = false;

	@Override
	public TaskLog getNewLog() {
		return getLogBase();
	}
}
