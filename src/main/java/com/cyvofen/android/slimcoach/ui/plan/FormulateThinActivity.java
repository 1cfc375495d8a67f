/*
 * Shows the suggested weight range passed in as the "low" and "high" extras. It positions a seek
 * bar by the BMI of the "current" weight and the height from ActManager's app map, and suggests
 * how far the current weight sits below the lower bound. Next opens FormulateWeightActivity
 * without extras. As on the sibling screens, uiHandler enables Next 500 ms after each onResume,
 * and mBo reverses the slide after onRestart.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.util.List;
import java.util.Map;

/**
 * 设计方案
 * **/
@SuppressLint("HandlerLeak")
public class FormulateThinActivity extends ActivityBase  {
	
	private TextView mTtitle;
	private TextView mTpages;
	private TextView mUpTitle;
	private TextView mUpTitleSub;
	private TextView mMidTitle;
	private TextView mMidTitleSub;
	private TextView mBelowAdd;
	private TextView mBelowAddSub;
	private SeekBar seekBar;
	private RelativeLayout mRlWheel;
	private ImageButton mImageB;
	private Button mNext;
	
	private int mFlag;
	/**
	 * Lower and upper bounds of the suggested range and the current weight, all read from the
	 * launching intent in onCreate.
	 */
	private double mC1;
	private double mC2;
	private float mC3;
	private int height;
	List<Integer> mIntList;
	private boolean mBo=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.formulate_target_weight);
		SlimApp sa = (SlimApp) FormulateThinActivity.this.getApplication();
		Map<String, String> appMap = ActManager.getAppMap();
		Intent intent_c = getIntent();
		// getExtras returns null when the intent carries none, so this screen must be started with
		// extras. A missing "low" or "high" reads as 0.0, while a missing "current" makes
		// Float.valueOf throw.
		Bundle b = intent_c.getExtras();
		mC1 = b.getDouble("low");
		mC2 = b.getDouble("high");
		mC3 = Float.valueOf(b.getString("current"));
		
		// The app map must hold "height" as an integer string; a decimal or absent value makes
		// Integer.valueOf throw NumberFormatException.
		height = Integer.valueOf(appMap.get("height"));
		ActManager.addActivityList(this);
		init();
	}
	protected void init() {
		mTtitle = (TextView) findViewById(R.id.title);
		mTpages = (TextView) findViewById(R.id.pages);
		mUpTitle = (TextView) findViewById(R.id.formulate_up_title);
		mUpTitleSub = (TextView) findViewById(R.id.formulate_up_title_sub);
		mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
		mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
		mBelowAdd = (TextView) findViewById(R.id.formulate_below_add);
		mBelowAddSub = (TextView) findViewById(R.id.formulate_below_add_sub);
		mRlWheel = (RelativeLayout) findViewById(R.id.rl_target);
		mImageB = (ImageButton) findViewById(R.id.back);
		mNext = (Button) findViewById(R.id.next4);
		mNext.setText(R.string.formulate_re);

		mTtitle.setText(R.string.formulate_title);
		mTpages.setVisibility(View.GONE);

		mMidTitle.setVisibility(View.GONE);
		mRlWheel.setVisibility(View.GONE);

		// Renders as "(low~high" plus the kg string and ")", with each bound passed through
		// formateDecimal.
		mUpTitleSub.setText("(" + SlimConf.formateDecimal((float)mC1) + "~" + SlimConf.formateDecimal((float)mC2) + getString(R.string.kg)
						+ ")");
		mMidTitleSub.setVisibility(View.GONE);

		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		// Maps the BMI of one kilogram below the current weight linearly onto progress, with BMI
		// 15 at 0 and BMI 32 at 100. For example, BMI 16.7 gives 1.7 × 100 / 17 = 10, and the int
		// cast truncates.
		mFlag = (int) ((Formula.getBmi(mC3-1, height) - 15f) * 100f / 17f);
		// Progress never goes below 3: any BMI under about 15.51, including values under 15 that
		// give negative results, puts the thumb at 3.
		if (mFlag < 3) {
			seekBar.setProgress(3);
		} else {
			seekBar.setProgress(mFlag);
		}
		float targetGetWeight = 0.0f;
		// Lower bound minus current weight; for example, low 50 and current 46.5 give 3.5. A
		// current weight at or above the lower bound gives zero or less, which the next line shows
		// as 0.
		targetGetWeight = SlimConf.formateDecimal((float) (mC1-mC3));
		Resources resources = getResources();
		String suggestText = resources.getString(R.string.formulate_suggest, targetGetWeight<=0.0f?0.0f:targetGetWeight);
		mBelowAdd.setText(suggestText);
		mBelowAddSub.setText(R.string.formulate_rechoose);
		mUpTitle.setText(resources.getString(R.string.formulate_message6_uptitle, SlimConf.formateDecimal((float)mC1), SlimConf.formateDecimal((float)mC2)));

		mImageB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FormulateThinActivity.this,FormulateWeightActivity.class);
				startActivity(intent);
			}

		});
		
		mNext.setEnabled(false);
	}
	
	Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		    mNext.setEnabled(true);	
		}
		
	};
	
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
		// onRestart runs only when the screen comes back after being stopped, so later onStart
		// calls use the reverse slide.
		mBo=false;
	}
	@Override
	protected void onResume() {		
		super.onResume();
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
