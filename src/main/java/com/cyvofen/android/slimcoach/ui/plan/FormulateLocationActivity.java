/*
 * Collects the user's location from a WheelLocation picker as one step of the plan setup flow,
 * then opens the crowd-type screen. The picker is built lazily on the first onStart from the
 * user's stored address. The next button stays disabled until uiHandler enables it about 500 ms
 * after each resume, and a click writes the picker's value to the user object.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelLocation;

import java.util.List;

@SuppressLint("HandlerLeak")
public class FormulateLocationActivity extends FormulateBase{
	
	private TextView mMidTitleSub;
	protected User mUser_t;
	protected WheelLocation mWheelView;
	/**
	 * Default address string; finish writes the same value back when leaving the setup flow.
	 */
	private String mFlag = "1,100,0";
	List<Integer> mIntList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.formulate_location);
		ActManager.addActivityList(this);
		mUser_t = UserData.get().getUser(true);
		initFormulateBase();
		initBase();
		init();
	}
	
	protected void init() {
		initFormulateView();
		mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
		mNext = (Button) findViewById(R.id.next_btn);
		
		mMidTitleSub.setVisibility(View.INVISIBLE);
		mHeadTv.setText(R.string.formulate_message_location);
		
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If reading the picker or starting the next screen throws, the exception is only
				// printed and the user stays on this screen.
				try {
					mFlag = mWheelView.getValue();
					mUser_t.setAddress(mFlag);
					
					Intent intent = new Intent(FormulateLocationActivity.this,FormulatePeopleActivity.class);
					intent.putExtra("formulate", true);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		mBack.setOnClickListener(this);
		// Disabled here so no click can arrive before the delayed message from onResume enables
		// the button.
		mNext.setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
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
		// Leaving the setup flow resets the user's address to the default; edits from the user
		// centre keep the picked value.
		if(!isFromUserCenter){
			mUser_t.setAddress("1,100,0");
		}
		
	}
	
	/**
	 * 初始化地区控件
	 */
	private void initWheel() {
		LinearLayout view = (LinearLayout) findViewById(R.id.timePicker1);
		mWheelView = new WheelLocation(view);
		String location = mUser_t.getAddress();
		// The wheel is built once, on the first onStart, from the user's current address, so a value
		// picked later is kept when the screen returns.
		mWheelView.initPicker(this, false,location,false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (mWheelView == null) {
			initWheel();
		}
		MobclickAgent.onEvent(FormulateLocationActivity.this, "in_current_weight");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new Thread() {
			@Override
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
	
	Handler uiHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Any message enables the button; only onResume sends one here.
			mNext.setEnabled(true);
		}
	};
	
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
