/*
 * Lets the user choose a crowd type from six radio buttons, either during plan setup or as an edit
 * from the user centre. Each button's listener checks it, unchecks the rest, and converts its view
 * id to a numeric type in mFlag through parseTypeByRbtn. parseRbtnByType does the reverse lookup
 * when onStart restores the stored type, once per instance. The next and store buttons share
 * mNextListener, which either uploads a changed type and handles the server reply in uiHandler, or
 * saves locally and opens the disease screen.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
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

import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint("HandlerLeak")
public class FormulatePeopleActivity extends FormulateBase implements View.OnClickListener{

	
	private TextView mMidTitle;
	private TextView mMidTitleSub;
	
	private RadioButton mStuRadioBtn;
	private RadioButton mDayRadioBtn;
	private RadioButton mNightRadioBtn;
	private RadioButton mFreeRadioBtn;
	private RadioButton mAfterBabyRadioBtn;
	private RadioButton mOtherRadioBtn;
	
	/**
	 * Array order is student, day, night, free, after-baby, other, which differs from the order of
	 * the type codes. The type code therefore cannot serve as an index; the two parse methods map
	 * between view ids and codes.
	 */
	private RadioButton[] mRadioBtns=new RadioButton[6];
	private TextView mTakeCareItem;
	
	private String[] mTarget;
	
	/**
	 * Selected type code, 1 to 6; starts at 1 and is overwritten from the stored type on the first
	 * onStart.
	 */
	private int mFlag = 1;
	
	private boolean mTypeLoaded = false;
	
	private User mUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.formulate_people_activity);
		ActManager.addActivityList(this);
		initFormulateBase();
		initBase();
		init();
	}
	
	protected void init() {
		mTarget=getResources().getStringArray(R.array.type_woman);
		
		mTakeCareItem =(TextView) findViewById(R.id.takecare_item);
		mUser = UserData.get().getUser(true);
		mMidTitle=(TextView) findViewById(R.id.formulate_mid_title);
		mMidTitleSub=(TextView) findViewById(R.id.formulate_mid_title_sub);
		
		mStuRadioBtn =(RadioButton) findViewById(R.id.stu_radiobtn);
		mDayRadioBtn =(RadioButton) findViewById(R.id.day_radiobtn);
		mNightRadioBtn =(RadioButton) findViewById(R.id.night_radiobtn);
		mFreeRadioBtn =(RadioButton) findViewById(R.id.free_radiobtn);
		mAfterBabyRadioBtn =(RadioButton) findViewById(R.id.afterbaby_radiobtn);
		mOtherRadioBtn =(RadioButton) findViewById(R.id.other_radiobtn);
		
		mRadioBtns[0]=mStuRadioBtn;
		mRadioBtns[1]=mDayRadioBtn;
		mRadioBtns[2]=mNightRadioBtn;
		mRadioBtns[3]=mFreeRadioBtn;
		mRadioBtns[4]=mAfterBabyRadioBtn;
		mRadioBtns[5]=mOtherRadioBtn;
		
		//设置监听
		for(int i=0;i<mRadioBtns.length;i++){
			RadioButton btn=mRadioBtns[i];
			btn.setOnClickListener(new peoleCheckListener(btn.getId()));
		}
		
		
		mMidTitleSub.setVisibility(View.INVISIBLE);
		mTakeCareItem.setText(R.string.people_tips_info);
		mTakeCareItem.setOnClickListener(this);
		
		mBack.setOnClickListener(this);
	}
	
	/**
	 * Type codes per button: student 1, day 2, night 3, after-baby 4, free 5, other 6; any id not
	 * listed yields 2.
	 */
	public int parseTypeByRbtn(int resId){
		int lastFlag =2;
		switch (resId) {
		case R.id.stu_radiobtn:
			lastFlag=1;
			break;
		case R.id.day_radiobtn:
			lastFlag=2;
			break;
		case R.id.night_radiobtn:
			lastFlag=3;
			break;
		case R.id.free_radiobtn:
			lastFlag=5;
			break;
		case R.id.afterbaby_radiobtn:
			lastFlag=4;
			break;
		case R.id.other_radiobtn:
			lastFlag=6;
			break;
		default:
			break;
		}
		
		return lastFlag;
	}
	
	/**
	 * Reverse of parseTypeByRbtn; a code outside 1 to 6, such as 0, yields the student button.
	 */
	public int parseRbtnByType(int type){
		int lastFlag=R.id.stu_radiobtn;
	
			switch (type) {
			case 1:
				lastFlag=R.id.stu_radiobtn;
				break;
			case 2:
				lastFlag=R.id.day_radiobtn;
				break;
			case 3:
				lastFlag=R.id.night_radiobtn;
				break;
			case 4:
				lastFlag=R.id.afterbaby_radiobtn;
				break;
			case 5:
				lastFlag=R.id.free_radiobtn;
				break;
			case 6:
				lastFlag=R.id.other_radiobtn;
				break;
			default:
				break;
			}
		
		return lastFlag;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.takecare_item:
			Intent intent = new Intent(FormulatePeopleActivity.this,FormulateDiseaseDetailsActivity.class);
			intent.putExtra("from", "formulatepeople");
			// The detail screen gets a different "list" extra for gender 0 than for other genders;
			// only the latter ends with 4.
			if(mUser.getGender() == 0){
				intent.putExtra("list", "1,2,3,");
			}else{
				intent.putExtra("list", "1,2,3,4");
			}
			startActivity(intent);
			break;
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
		// Leaving the setup flow clears the crowd type on mUser back to 0; user-centre edits keep
		// it.
		if(!isFromUserCenter){
			mUser.setCrowdType(0);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		initFormulateView();
		
		mNextListener listener=new mNextListener();
		mNext.setOnClickListener(listener);
		mStoreBtn.setOnClickListener(listener);
		
		if(isFromUserCenter){
			//来自用户
			mMidTitle.setVisibility(View.VISIBLE);
			mTakeCareItem.setVisibility(View.VISIBLE);
			mMidTitle.setText(R.string.formulate_message0_midtitle);
			MobclickAgent.onEvent(FormulatePeopleActivity.this, "in_people_type_changed");
		}else{
			mMidTitle.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(FormulatePeopleActivity.this, "in_people_type");
			
			mTakeCareItem.setVisibility(View.GONE);
			mHeadTv.setText(R.string.formulate_message0_midtitle);
		}
		
		
		// The stored type loads on the first onStart only, so a choice made before leaving and
		// returning to the screen is not overwritten. A stored type of 0 or less is treated as 1,
		// the student button.
		if(!mTypeLoaded){
			int currentType = mUser.getCrowdType();
			if(currentType <=0){
				currentType = 1;
			}
			mFlag = currentType;
			setChecked(parseRbtnByType(currentType));
			mTypeLoaded = true;
		}
		
		if(mUser.getGender()==0){	//男性不显示哺乳妈妈
			mAfterBabyRadioBtn.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 设置选中项
	 * @param destResId
	 */
	void setChecked(int destResId){
		// Each button is set explicitly, so only the one whose id matches destResId ends up
		// checked; with an unknown id, all six end up unchecked.
		for(int i=0;i<mRadioBtns.length;i++){
			RadioButton r = mRadioBtns[i];
			if(r.getId() == destResId){
				r.setChecked(true);
			}else{
				r.setChecked(false);
			}
		}
	}
	private class mNextListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(isFromUserCenter){
				if(NetWork.isConnected(FormulatePeopleActivity.this)){
					// In edit mode, an unchanged type sends nothing and shows no message.
					if(mFlag != mUser.getCrowdType()){
						startShowDlg(uiHandler,getString(R.string.userinfo_saving));
						
						//提交服务器
						UploadSelfinfoTask uploadInfo = new UploadSelfinfoTask(FormulatePeopleActivity.this,
								PrefConf.getToken(),uiHandler,"crowd_type", mFlag);
						uploadInfo.start();
					}
				}else{
					ToastManager.show(FormulatePeopleActivity.this, getString(R.string.network_not_connected));
				}
			}else{
				//设置到本地
				mUser.setCrowdType(mFlag);
				Intent intent = new Intent(FormulatePeopleActivity.this,FormulateDiseaseActivity.class);
				intent.putExtra("formulate", true);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Enables mNext about 500 ms after each resume by sending message 0 to uiHandler from a
		// background thread.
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
		// This analytics event fires on every resume, not only the first.
		MobclickAgent.onEvent(FormulatePeopleActivity.this, "in_makePlan");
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
				// The local database changes only after the server reports success. The screen
				// finishes only if updateCrowdType changed at least one row; otherwise the failure
				// message is shown and the screen stays open.
				if(lp!=null && lp.isSuccess()){
					//提交成功后，修改本地数据库中 群体类型数据
					int count = Dao.getUserDao().updateCrowdType(PrefConf.getUid(), mFlag);
					if(count>0){
						ToastManager.show(FormulatePeopleActivity.this, getString(R.string.userinfo_save_succ));
						
						//重新订阅小米push
						setMiPushTopicAndName();
						finish();
					}else{
						ToastManager.show(FormulatePeopleActivity.this, getString(R.string.userinfo_save_fatal));
					}
				}else{
					ToastManager.show(FormulatePeopleActivity.this, getString(R.string.userinfo_save_fatal));
				}
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 选择监听
	 *
	 */
	private class peoleCheckListener implements View.OnClickListener{
		/**
		 * View id of the button this listener belongs to, fixed when init creates it.
		 */
		int resId=0;
		
		public peoleCheckListener(int resId) {
			this.resId=resId;
		}
		
		@Override
		public void onClick(View v) {
			setChecked(resId);
			mFlag = parseTypeByRbtn(resId);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
