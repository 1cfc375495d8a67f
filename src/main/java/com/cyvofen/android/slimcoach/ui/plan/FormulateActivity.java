/*
 * Collects the user's birthday from a date wheel and writes it, with the age derived from it, onto
 * the User returned by PersonalInfo. It then opens FormulateGenderActivity with "whichview" set to
 * "gender". Next is disabled in init, and only uiHandler enables it, once a background thread
 * messages it 500 ms after each onResume. mBo makes onStart slide forward on the first start and
 * in reverse after onRestart.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.bean.userinfo.PersonalInfo;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelMain;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class FormulateActivity extends ActivityBase {
	private TextView mTtitle;
	private TextView mTpages;
	private TextView mMidTitle;
	private TextView mMidTitleSub;
	private ImageButton mImageB;
	private Button mNext;
	private WheelMain wheelMain;
	private User mUser_t;
	
	// True until the first onRestart, so only the initial start slides right-to-left and every
	// later return slides the other way.
	private boolean mBo=true;
	
	// Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
	// mNext. It ignores the message contents and is the only place Next gets enabled.
	Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		    mNext.setEnabled(true);	
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.formulate_age);
		mUser_t=PersonalInfo.get().getUser();
		
		ActManager.addActivityList(this);
		init();
	}
	protected void init(){
		mTtitle=(TextView) findViewById(R.id.title);
		mTpages=(TextView) findViewById(R.id.pages);
		mMidTitle=(TextView) findViewById(R.id.formulate_mid_title);	
		mImageB=(ImageButton)findViewById(R.id.back);
		TextPaint tp=mMidTitle.getPaint();
		tp.setFakeBoldText(true);
		mMidTitleSub=(TextView) findViewById(R.id.formulate_mid_title_sub);
		mNext=(Button)findViewById(R.id.next4);
		
		mTtitle.setText(R.string.formulate_title);
		mTpages.setVisibility(View.INVISIBLE);
		mMidTitleSub.setVisibility(View.GONE);
		mMidTitle.setText(R.string.formulate_message1_midtitle);
		
		mImageB.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		LinearLayout view=(LinearLayout) findViewById(R.id.timePicker1);
		// initDateTimePicker must run before the Next handler reads getTime, since both birthday
		// and age come from this wheel.
		wheelMain=new WheelMain(view);
		wheelMain.initDateTimePicker();
		
		mNext.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mUser_t.setBirthday(wheelMain.getTime());
				mUser_t.setAge(DateTimeUtil.getAge(wheelMain.getTime()));
				
				Intent intent=new Intent(FormulateActivity.this,FormulateGenderActivity.class);
				// FormulateWeeksActivity opens the same target with "part", so this value is what
				// tells the two entries apart.
				intent.putExtra("whichview", "gender");
				startActivity(intent);
			}
			
		});
		
		// Stays disabled until the delayed message from onResume arrives, so taps in about the
		// first 500 ms after each resume do nothing.
		mNext.setEnabled(false);
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(mBo)
			overridePendingTransition(R.anim.in_rightleft, R.anim.out_rightleft);
		else
			overridePendingTransition(R.anim.in_leftright, R.anim.out_leftright);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		mBo=false;
	}
	@Override
	protected void onResume() {		
		super.onResume();
		// Each resume starts a new thread that sleeps 500 ms and then messages uiHandler. Pausing
		// in between does not cancel it, and an interrupted sleep sends nothing, leaving Next
		// disabled.
		new Thread(){
			public void run() {
				super.run();
				try {
					Thread.sleep(500);
					uiHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();	
		MobclickAgent.onEvent(this, "in_makePlan");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
