/*
 * Shows an information screen for one group of people, chosen by the "kindsOfP" extra, then opens
 * FormulatePeopleActivity when the button is pressed. The extra values "high" and "haveB" each set
 * both text views to matching strings. Any other value, or no extra at all, leaves the texts from
 * the layout. The back button and page counter are hidden.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

/**
 * 选择人群界面
 */
public class HumanActivity extends ActivityBase {
	private Button mBt;
    private TextView mPages;
    private ImageButton mBack;
    private TextView mTextHead;
    private TextView mTv1;
    private TextView mTv2;
    private String high="high";
    private String haveB="haveB";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.human_activity);
		ActManager.addActivityList(this);
		init();
	}
    
	protected void init(){
		mBt=(Button) findViewById(R.id.next_btn);
		mPages=(TextView) findViewById(R.id.pages);
		mBack=(ImageButton) findViewById(R.id.back);
		mTextHead=(TextView) findViewById(R.id.title);
		mTv1=(TextView) findViewById(R.id.crowd_text1);
		mTv2=(TextView) findViewById(R.id.crowd_text2);
		mBack.setVisibility(View.GONE);
		mPages.setVisibility(View.GONE);
		mTextHead.setText(R.string.formulate_title);
		mBt.setOnClickListener(new MyOnClickListener());
		String people=getIntent().getStringExtra("kindsOfP");
		// The constant is on the left, so a missing extra (null) simply matches neither branch.
		if(high.equals(people)){
			mTv1.setText(R.string.people_high1);
			mTv2.setText(R.string.people_high2);
		}else if(haveB.equals(people)){
			mTv1.setText(R.string.people_havebaby1);
			mTv2.setText(R.string.people_havebaby2);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onResume(this);	
	}	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    class MyOnClickListener implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			// This screen is not finished, so pressing back on the next screen returns here.
			Intent intent=new Intent(HumanActivity.this,FormulatePeopleActivity.class);
			startActivity(intent);
		}
		
	}
}
