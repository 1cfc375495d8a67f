/*
 * Lets the user pick a body weight on a two-wheel picker, with whole kilograms on the left and a
 * decimal digit on the right, and writes it into the cached user and plan. It also saves a weight
 * log entry for today and opens BmiActivity with the height and weight. onCreate loads the user
 * and plan before init, because initWheel and onStart read gender, birthday and stored weight from
 * them. onResume turns the next button on after a 500 ms delay, through a background thread and
 * uiHandler. finish resets the weights to "0" unless isFromUserCenter is set.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重确定选择页面
 */
@SuppressLint("HandlerLeak")
public class FormulateWeightActivity extends FormulateBase {
	private  WheelDoubleView<Integer> mWheelView;
	private  TextView mMidTitleSub;
    private List<Integer> mIntweight=new ArrayList<Integer>();
    private List<Integer> mDecimalweight=new ArrayList();
    List<Integer> mIntList;
	/**
	 * Lowest value on the integer wheel; wheel index = weight − START_VALUE, so every item
	 * position below depends on this offset.
	 */
	private  int START_VALUE=20;
	private  int END_VALUE=200;
	private int mGender;
	private  User mUser_t;
	private  String mWeightValue;
    private  Plan mPlan_t;


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formulate_weight);
		ActManager.addActivityList(this);
        // Fetched before init, since initWheel and the click handler read and write these objects.
        mPlan_t=UserData.get().getPlan(true);
        mUser_t=UserData.get().getUser(true);
        mGender=mUser_t.getGender();
		initFormulateBase();
		 initBase();
		 init();
	}

	protected void init(){
		
		initFormulateView();
		mMidTitleSub=(TextView)findViewById(R.id.formulate_mid_title_sub);
		mNext=(Button) findViewById(R.id.next_btn);
		mMidTitleSub.setVisibility(View.INVISIBLE);
		mHeadTv.setText(R.string.formulate_message5_midtitle);
		mNext.setText(R.string.view_result);
		mNext.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mWeightValue=getSelectedValue();

					// Height is read from the app-wide map first and falls back to the intent
					// extra; it stays 0 if neither holds a value.
					String tempHeight=ActManager.getAppMap().get("height");
					int height=0;
					if(tempHeight!=null&&!"".equals(tempHeight)){
						// A non-numeric height throws here, which ends in the catch below, so
						// nothing is saved and no screen opens.
						height=Integer.valueOf(tempHeight);
					}else{
						String heightExtra=getIntent().getStringExtra("height");
						if(heightExtra!=null&&!"".equals(heightExtra)){
							height=Integer.valueOf(heightExtra);
						}

					}
					// A parse failure here also stops the handler before anything is written.
					float weightValue=Float.valueOf(mWeightValue);
					String imei =((TelephonyManager)FormulateWeightActivity.this.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
					mUser_t.setWeight(mWeightValue);
					mUser_t.setMobelId(imei);
					mPlan_t.setCurrentWeight(mWeightValue);
					mPlan_t.setInitialWeigth(mWeightValue);
					//实时更新体重 | 记录体重
					WeightLog log = new WeightLog(PrefConf.getUid(), Float.valueOf(mWeightValue), -1);
					long time = System.currentTimeMillis();
					int date = DateTimeUtil.toIntDate(time);
					log.setTime(time);
					log.setDate(date);
					// replace is used so a log entry with the same key is overwritten rather than
					// added twice.
					Dao.getWeightLogDao().replace(log);
					Intent intent = new Intent(FormulateWeightActivity.this, BmiActivity.class);
					intent.putExtra("height", height);
					intent.putExtra("current", String.valueOf(weightValue));
					intent.putExtra("formulate", true);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		mBack.setOnClickListener(this);
		initWheel();
		// The button stays off until uiHandler turns it on, about 500 ms after onResume.
		mNext.setEnabled(false);
	}

	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// A weight picked outside the user-center path is not kept when the screen is left.
		if(!isFromUserCenter){
		   mUser_t.setWeight("0");
		   mPlan_t.setCurrentWeight("0");
		   mPlan_t.setInitialWeigth("0");
		}

	}




	private void initWheel(){
		mWheelView=(WheelDoubleView) findViewById(R.id.formulate_mid_wheel);
		//是否成人
		if(DateTimeUtil.getAge(mUser_t.getBirthday())>=18){
			START_VALUE+=20;
		}
        mIntweight=DataUtils.createIntList(START_VALUE, END_VALUE, 1);
        mDecimalweight=DataUtils.getListForInt(DataUtils.getIntegerArray());
		mWheelView.setLeftData(mIntweight);
		mWheelView.setRightData(mDecimalweight);
		mWheelView.setLeftLabel(" .  ");
		mWheelView.setRightLabel(getString(R.string.kg)+"    ");
		mWheelView.setRightLabel2("        ");
		mWheelView.setRightCurrentItem(0);
		mWheelView.setRightValue(0);
		// Gender 1 defaults to 65 kg and any other value to 75 kg; for an adult, 75 kg lands on
		// index 75 − 40 = 35.
		if (mGender == 0) {
			mWeightValue=String.valueOf(75.0);
			mWheelView.setLeftCurrentItem(75 - START_VALUE);

		} else if(mGender == 1){
			mWheelView.setLeftCurrentItem(65 - START_VALUE);
		    mWeightValue=String.valueOf(65.0);
		} else {
			mWeightValue=String.valueOf(75.0);
		    mWheelView.setLeftCurrentItem(75 - START_VALUE);
		}
		mWheelView.setVisibleItems(5);
		mWheelView.getLeftWheel().setCyclic(false);
		mWheelView.getRightWheel().setCyclic(false);	
	}
 
	String getSelectedValue(){
		int integer=mWheelView.getLeftValue();
		int del=mWheelView.getRightValue();
		// A left value of 65 and a right value of 3 give "65.3", which the click handler parses as
		// a float.
		String value=integer+"."+del;
		return value;
	}

	private boolean mValueShown;

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(this, "in_current_weight");
		// The stored weight is shown on the first start only, so a pick not yet saved is kept
		// when the screen starts again.
		if (mValueShown) return;
		mValueShown = true;
		// A stored weight of 68.5 for an adult sets the left index to 68 − 40 = 28 and the right
		// value to 68.5 × 10 % 10 = 5.
		if (mUser_t.getWeight() != null && mUser_t.getWeight() >= 20) {
			mWeightValue = String.valueOf(mUser_t.getWeight());
			float weight = mUser_t.getWeight();
			mWheelView.setLeftCurrentItem((int) weight- START_VALUE);
			Float right = weight * 10 % 10;
			mWheelView.setRightValue(right.intValue());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background thread only waits, then posts to uiHandler so the button is changed on
		// the main thread.
		new Thread(){

			@Override
			public void run() {
				super.run();
				try {
					sleep(500);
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
	/**
	 * Created during activity construction, so its messages are handled on the main thread.
	 */
	Handler uiHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			mNext.setEnabled(true);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
