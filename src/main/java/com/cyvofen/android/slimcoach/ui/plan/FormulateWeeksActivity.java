/*
 * Lets the user pick a difficulty level on a wheel and shows how many weeks the plan needs at that
 * level. makeList floors the planned reduction into targetw and builds the wheel labels with
 * DataManager from the hard_lel array, the User's BM × PAL and gender. Each wheel change
 * recomputes weeks into mFlag2 and the 1-based level into mFlag. Next writes both onto the Plan
 * from PersonalInfo and opens FormulateGenderActivity with "whichview" set to "part".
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.bean.userinfo.PersonalInfo;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelListAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算出饮食计划时间--周
 * 
 * */
@SuppressLint("HandlerLeak")
public class FormulateWeeksActivity extends ActivityBase {

	protected static final String TAG = "FormulateWeeksActivity";
	private TextView mTtitle;
	private TextView mTpages;
	private TextView mMidTitle;
	private TextView mMidTitleSub;
	private ImageButton mImageB;
	private TextView mTextBelowAdd;
	private Button mNext;

	private Plan mPlan_t;
	private User mUser_t;

	/**
	 * Weeks needed for the selected level, as returned by getNeededWeek.
	 */
	private int mFlag2;
	/**
	 * Selected level, 1-based: wheel index 0 is stored as 1.
	 */
	private int mFlag;
	private List<String> mTargetBottles = new ArrayList<String>();
	/**
	 * Planned reduction in whole kilograms, floored, so "5.8" gives 5 and "-1.2" gives -2. It is
	 * set by makeList, which must run before any getNeededWeek call.
	 */
	int targetw;

	private boolean mBo = true;

	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mNext.setEnabled(true);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formulate);
		SlimApp app = (SlimApp) getApplication();
		ActManager.addActivityList(this);
		mPlan_t = PersonalInfo.get().getPlan();
		mUser_t = PersonalInfo.get().getUser();

		
		init();
	}

	protected void init() {
		mTtitle = (TextView) findViewById(R.id.title);
		mTpages = (TextView) findViewById(R.id.pages);
		mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
		mImageB = (ImageButton) findViewById(R.id.back);
		TextPaint tp = mMidTitle.getPaint();
		tp.setFakeBoldText(true);

		mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
		mNext = (Button) findViewById(R.id.next4);

		mTtitle.setText(R.string.formulate_title);
		mTextBelowAdd = (TextView) findViewById(R.id.formulate_below_add);
		mTextBelowAdd.setVisibility(View.GONE);
		mTpages.setVisibility(View.GONE);

		mMidTitle.setText(R.string.formulate_message7_midtitle);
		mMidTitleSub.setVisibility(View.GONE);

		mImageB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this tap writes the selection onto the Plan; leaving by the back button
				// leaves the Plan as it was.
				mPlan_t.setDuration(mFlag2);
				mPlan_t.setDegree(mFlag);
				Intent intent = new Intent(FormulateWeeksActivity.this,FormulateGenderActivity.class);				
				intent.putExtra("whichview", "part");
				
				startActivity(intent);
			}

		});

		// makeList runs first because it sets targetw, which the label and mFlag2 below depend on.
		mTargetBottles = makeList();
		String label=getString(R.string.need_weeks, DataManager.getInstance().getNeededWeek(targetw, 0));
		
		WheelView ages = (WheelView) findViewById(R.id.formulate_mid_main);
		ages.setMinimumHeight(200);
		// 设置可见条目数量
		ages.setVisibleItems(5);
		ages.setAdapter(new WheelListAdapter<String>(mTargetBottles));
		// Starting at item 0 matches the initial mFlag2 (index 0) and the mFlag of 1 set below.
		// Any other start item would need both changed too, since the listener fires only on
		// change.
		ages.setCurrentItem(0);
		ages.setLabel(label);
		
		mFlag2 = DataManager.getInstance().getNeededWeek(targetw, 0);
		mFlag=1;

		addChangingListener(ages, null);
		mNext.setEnabled(false);
	}

	private List<String> makeList() {
		new ArrayList<Integer>();
		// getTargetReduce is a string parsed as a float, so a null or non-numeric value throws
		// here, before the wheel is built.
		targetw = (int) Math.floor(Float.valueOf(mPlan_t.getTargetReduce()));
		
		int gender = mUser_t.getGender();
		
		float bm = DataManager.getInstance().getBM(Float.valueOf(mUser_t.getWeight()), 
				mUser_t.getHeight(), 
				mUser_t.getAge(), 
				mUser_t.getGender());
		
		float pal = DataManager.getInstance().getPAL(mUser_t.getLabor_level(),
				mUser_t.getGender());
		
		// The wheel displays this list as is, so the index the change listener receives is a
		// position in it.
		List<String> targetBottles = DataManager.getInstance().getStringArray(
				getResources().getStringArray(R.array.hard_lel), 
				bm * pal, 
				gender);
		return targetBottles;
	}

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Selecting the third item (newValue 2), for example, stores
				// getNeededWeek(targetw, 2) weeks and level 3, and rebuilds the label from the
				// same call.
				mFlag2 = DataManager.getInstance().getNeededWeek(targetw, newValue);
				mFlag = newValue + 1;
				String label=getString(R.string.need_weeks, DataManager.getInstance().getNeededWeek(targetw, newValue));
				wheel.setLabel(label);
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mBo)
			overridePendingTransition(R.anim.in_rightleft, R.anim.out_rightleft);
		else
			overridePendingTransition(R.anim.in_leftright, R.anim.out_leftright);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Set once the screen returns from a stopped state, so onStart plays the reverse slide
		// from then on.
		mBo = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sleeps 500 ms off the UI thread, then messages uiHandler to enable Next. An interrupted
		// sleep sends nothing and leaves Next disabled.
		new Thread() {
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
