/*
 * Shows a team settings screen with rows for inviting, editing the team slogan and leaving the
 * team. init gives each SettingView its text and icon and makes the activity their shared click
 * listener, and onClick opens the matching screen by view id.
 */
package com.cyvofen.android.slimcoach.ui.party;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.SettingView;

/**
 * @function 团队设置
 */

public class TeamSettingActivity extends ActivityBase implements View.OnClickListener {
	private TextView mTextHead;
	private SettingView mSetInvite, mSetSlogan, mSetLeave;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_setting);
		initBase();
		init();
	}
	
	void init(){
		View layout = this.findViewById(R.id.team_setting_layout);
		// If setting the drawable background throws, the layout falls back to a plain colour so
		// the rest of init still runs.
		try {
			layout.setBackgroundResource(R.drawable.appintr_bg720);
		} catch (Exception e) {
			layout.setBackgroundColor(getResources().getColor(R.color.cyvofen));
		}		
		mTextHead = (TextView) findViewById(R.id.head_text);
		mSetInvite = (SettingView) findViewById(R.id.setinvite);
		mSetSlogan = (SettingView) findViewById(R.id.setslogan);
		mSetLeave = (SettingView) findViewById(R.id.setleave);
		
		mSetInvite.setText(R.string.set_invite);
		mSetInvite.setImage(R.drawable.invite_new);
		mSetSlogan.setText(R.string.set_slogan);
		mSetSlogan.setImage(R.drawable.setslogan);
		mSetLeave.setText(R.string.set_leave);
		mSetLeave.setImage(R.drawable.leave);
		
        // All three rows share this activity as listener, and onClick tells them apart only by
        // view id, so these ids must match its case labels.
        mSetInvite.setOnClickListener(this);
        mSetSlogan.setOnClickListener(this);
        mSetLeave.setOnClickListener(this);
        
        mTextHead.setText(R.string.team_setting);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setinvite:			
			startActivity(new Intent(TeamSettingActivity.this, SearchActivity.class));
			
			break;
		case R.id.setslogan:
			startActivity(new Intent(TeamSettingActivity.this, TeamSloganActivity.class));
			// The slogan and leave rows also record an analytics event after starting their
			// screen; the invite row records none.
			MobclickAgent.onEvent(TeamSettingActivity.this, "in_group sign");					
			
			break;
		case R.id.setleave:
			startActivity(new Intent(TeamSettingActivity.this, TeamLeaveActivity.class));
			MobclickAgent.onEvent(TeamSettingActivity.this, "in_group quit");
			
			break;
		default:
			break;
		}
	}
}
