/*
 * Lets the user pick a height in centimetres on a wheel, either as one step of the plan setup flow
 * or as an edit from the user centre, depending on isFromUserCenter. init builds the wheel from an
 * integer range labelled with the cm suffix, and the wheel listener keeps mFlag equal to the
 * integer at the selected index. onStart positions the wheel once from the stored height.
 * mNextListener then either uploads mFlag and lets uiHandler handle the server result, or stores
 * the height locally and opens the weight screen.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelListAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint("HandlerLeak")
public class FormulateHeightActivity extends FormulateBase {
	
	private TextView mMidTitle;
	private TextView mMidTitleSub;
	
	private WheelView mWheelHeight;

	private User mUser_t;
	private List<String> mTargetBottles = new ArrayList<String>();
	/**
	 * Height in cm that will be saved; it starts at 165 and changes only when the wheel listener
	 * fires.
	 */
	private int mFlag = 165;
	/**
	 * Lower bound of the wheel range; init raises it by 30 to 140 for users aged 18 or over. Every
	 * conversion between wheel index and height subtracts this value, so it must be settled before
	 * the wheel is filled.
	 */
	private int START_HEIGHT = 110;
	private int END_HEIGHT = 220;
	
	private List<Integer> mIntList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.formulate);
		ActManager.addActivityList(this);
		initFormulateBase();
		initBase();
		init();
	}
	
	protected void init() {
		mMidTitle=(TextView) findViewById(R.id.formulate_mid_title);
		mMidTitleSub=(TextView) findViewById(R.id.formulate_mid_title_sub);
		
		mMidTitleSub.setVisibility(View.INVISIBLE);
		
		mUser_t=UserData.get().getUser(true);
		if(DateTimeUtil.getAge(mUser_t.getBirthday())>=18){
			START_HEIGHT +=30;
		}
		
		// Wheel index i shows mTargetBottles.get(i) and stands for mIntList.get(i); for an adult
		// the range starts at 140, so index 30 means 170 cm.
		mIntList = DataUtils.createIntList(START_HEIGHT, END_HEIGHT, 1);
		mTargetBottles = DataUtils.changeToStringArray(mIntList, " "+getResources().getText(R.string.cm).toString());
		
		mWheelHeight=(WheelView) findViewById(R.id.formulate_mid_main);
		mWheelHeight.setVisibleItems(5);
		// 设置调整器
		mWheelHeight.setAdapter(new WheelListAdapter<String>(mTargetBottles));
		addChangingListener(mWheelHeight, null);
		mBack.setOnClickListener(this);
	}
	
	/**
	 * 设置监听
	 * @param wheel
	 * @param label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel index, translated through mIntList into centimetres.
				mFlag = mIntList.get(newValue);
			}
		});
	}
	
	private boolean mValueShown;

	@Override
	protected void onStart() {
		super.onStart();
		
		mUser_t=UserData.get().getUser(true);
		initFormulateView();
		
		mNextListener listener=new mNextListener();
		mStoreBtn.setOnClickListener(listener);
		mNext.setOnClickListener(listener);
		
		if(isFromUserCenter){
			//来自用户
			mMidTitle.setText(R.string.formulate_message4_midtitle);
			MobclickAgent.onEvent(FormulateHeightActivity.this, "in_height_changed");
		}else{
			MobclickAgent.onEvent(FormulateHeightActivity.this, "in_height");
			mHeadTv.setText(R.string.formulate_message4_midtitle);
		}
		// The stored height is shown on the first start only, so a pick not yet saved is kept
		// when the screen starts again.
		if (mValueShown) return;
		mValueShown = true;
		//男默认175 女默认165
		int height = mUser_t.getHeight();
		// A stored height below the range start, such as 0 when no height is set, falls back to a
		// gender default; for example, gender 0 for an adult selects index 175 - 140 = 35.
		if(height>=START_HEIGHT){
			mWheelHeight.setCurrentItem(height-START_HEIGHT);
		}else{
			if(mUser_t.getGender() == 0){
				mWheelHeight.setCurrentItem(175-START_HEIGHT);
			}else{
				mWheelHeight.setCurrentItem(165-START_HEIGHT);
			}
		}
	}
	
	private class mNextListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(isFromUserCenter){
				if(NetWork.isConnected(FormulateHeightActivity.this)){
					// In edit mode, nothing is sent and no message is shown when the picked height
					// equals the stored one.
					if(mUser_t.getHeight() != mFlag){
						startShowDlg(uiHandler,getString(R.string.userinfo_saving));
						
						//提交服务器
						UploadSelfinfoTask uploadInfo = new UploadSelfinfoTask(FormulateHeightActivity.this,
								PrefConf.getToken(),uiHandler,"height", mFlag);
						uploadInfo.start();
					}
				}else{
					ToastManager.show(FormulateHeightActivity.this, getString(R.string.network_not_connected));
				}
			}else{
				//设置到本地
				Map<String,String> ma=ActManager.getAppMap();
				ma.put("height", String.valueOf(mFlag));
				ActManager.setAppMap(ma);
				
				mUser_t.setHeight(mFlag);
				Intent intent = new Intent(FormulateHeightActivity.this,FormulateWeightActivity.class);
				intent.putExtra("height", String.valueOf(mFlag));
				intent.putExtra("formulate", true);
				startActivity(intent);
				
			}
		}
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
	protected void onResume() {
		super.onResume();
		// mNext is enabled about 500 ms after each resume, when this background thread sends
		// message 0 to uiHandler.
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
			if(msg.what==0){
				mNext.setEnabled(true);
			}else if(msg.what == SHOWDLOG){
				showDl((String)msg.obj);
			}else if(msg.what == UploadSelfinfoTask.UPLOAD_USERINFO){
				cancleDl();
				LongParser lp = (LongParser) msg.obj;
				if(lp!=null && lp.isSuccess()){
					//提交成功后，修改本地数据库中 身高数据
					int backData = Dao.getUserDao().updateHeight(PrefConf.getUid(), mFlag);
					
					if(backData > 0){
						ToastManager.show(FormulateHeightActivity.this, getString(R.string.userinfo_save_succ));
						finish();
					}else{
						ToastManager.show(FormulateHeightActivity.this, getString(R.string.userinfo_save_fatal));
					}
				}else{
					ToastManager.show(FormulateHeightActivity.this, getString(R.string.userinfo_save_fatal));
				}
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void finish() {
		super.finish();
		// Leaving the setup flow clears the height on mUser_t back to 0; edits from the user
		// centre keep it.
		if(!isFromUserCenter){
			mUser_t.setHeight(0);
		}
	};
}
