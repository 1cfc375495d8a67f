/*
 * Runs one step of a wheel-picker questionnaire, where the "whichview" extra picks the question:
 * gender, plan purpose (body part), or which part to target. onStart reads the extras, fills the
 * WheelView and sets its first item. The wheel listener turns each choice into mFlag, mFlagPart or
 * mFlagPartTar, and the click listener acts on those values. In the plan flow a click fills the
 * user and plan objects and moves on to the birthday step, to this same activity for the
 * target-part question, or to the slim assessment page. When the screen is opened from the user
 * center, a gender change is uploaded, and uiHandler writes it locally once the server confirms
 * it.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.widget.pickerview.ArrayWheelAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.Map;

import lib.queue.transaction.gson.parser.LongParser;

/**
 * 选择部位和目标
 * 
 */
@SuppressLint("HandlerLeak")
public class FormulateTargetPartActivity extends FormulateBase {

	private String TAG = "FormulateGenderActivity";

	private TextView mMidTitle, mMidTitleSub;

	private String mGender = "";

	/**
	 * mFlag holds gender as 1 for man and 0 for woman, the reverse of the wheel order; mFlagPart
	 * is the plan purpose, 1 or 2; mFlagPartTar is the target-part wheel index plus one.
	 */
	private int mFlag = 1, mFlagPart = 1, mFlagPartTar = 2;

	/**
	 * Extras read in onStart: "whichview" picks the question, and "fromview" equal to "usercenter"
	 * switches to profile editing.
	 */
	private String intentTag = "", fromView = "";

	private TextView mBelowText;

	public static final String PAGE_TAG = "FormulateTargetPart";

	private Plan mPlan_t;
	private User mUser_t;
	private String[] mTarget;

	/**
	 * Values of the "whichview" extra that select each question; whichpart is also passed when
	 * this activity starts itself for the target-part step.
	 */
	private String gender = "gender", part = "part", whichpart = "part_target";

	/**
	 * False when "whichview" is null or empty, and then no question branch runs.
	 */
	private boolean hasIntentTag;

	/**
	 * Created once in onCreate and shown by saveUserInfo; onPause and onDestroy dismiss it, so it
	 * closes once the next screen covers this one.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formulate);
		mGender = getResources().getText(R.string.woman).toString();
		ActManager.addActivityList(this);
		progressDialog = DataManager.getInstance().getProgressDialog(this,
				getString(R.string.making_plan), false);
		initFormulateBase();
		initBase();
		init();
	}

	/**
	 * 初始化
	 */
	protected void init() {
		mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
		mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
		mNext.setText(R.string.next);
		mMidTitleSub.setVisibility(View.INVISIBLE);
		mBelowText = (TextView) findViewById(R.id.above_button_text);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Enabled only when the message posted 500 ms after onResume reaches uiHandler, so taps
		// during that first half second are ignored.
		mNext.setEnabled(false);
	}

	/**
	 * 监听滚轮切换
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the branch for the current question updates state; on the gender wheel,
				// index 0 sets the man label and mFlag 1, and index 1 sets the woman label and
				// mFlag 0.
				if (hasIntentTag && gender.equals(intentTag)) {
					if (newValue == 0) {
						mGender = getResources().getText(R.string.man)
								.toString();
						mFlag = 1;
					}
					if (newValue == 1) {
						mGender = getResources().getText(R.string.woman)
								.toString();
						mFlag = 0;
					}
				} else if (hasIntentTag && part.equals(intentTag)) {
					// The value set on the next line is replaced at once: index 1 gives purpose 1
					// and the formulate_answer label, because that choice ends at the assessment;
					// any other index gives purpose 2 and the "next" label, which leads to the
					// target-part question.
					mFlagPart = newValue + 1;
					if (newValue == 1) {
						mFlagPart = 1;
						mNext.setText(R.string.formulate_answer);
					} else {
						mFlagPart = 2;
						mNext.setText(R.string.next);
					}
				} else if (hasIntentTag && whichpart.equals(intentTag)) {
					// For example, index 2 gives part 3.
					mFlagPartTar = newValue + 1;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		initFormulateView();
		PrefConf.setBoolean("plan_init_enabled", true);
		intentTag = getIntent().getStringExtra("whichview");
		fromView = getIntent().getStringExtra("fromview");
		// The user and plan are fetched on each start; clicks change these instances and
		// saveUserInfo writes them.
		mUser_t = UserData.get().getUser(true);
		mPlan_t = UserData.get().getPlan(true);
		hasIntentTag = !(intentTag == null || "".equals(intentTag));
		mNext.setOnClickListener(new mNextListener());
		mStoreBtn.setOnClickListener(new mNextListener());
		// In user-center mode the store button replaces next, and only the gender question sets a
		// title and items.
		if (!TextUtils.isEmpty(fromView) && "usercenter".equals(fromView)) {
			mHeadTv.setText(R.string.complete_selfinfo);
			setNextVisible(false);
			if (hasIntentTag && gender.equals(intentTag)) {
				mMidTitle.setText(R.string.formulate_message2_midtitle);
				mTarget = getResources().getStringArray(R.array.gender_people);
				MobclickAgent.onEvent(this, "in_gender_changed");
			}
		} else {
			setNextVisible(true);
			if (hasIntentTag && gender.equals(intentTag)) {
				MobclickAgent.onEvent(this, "in_gender");
				mBack.setVisibility(View.GONE);
				mMidTitle.setVisibility(View.GONE);
				mMidTitleSub.setVisibility(View.VISIBLE);
				mMidTitleSub.setTextColor(getResources().getColor(R.color.black));// 氛围黑色小字
				mMidTitleSub.setText(R.string.formulate_age_tips);
				mHeadTv.setText(R.string.formulate_message2_midtitle);
				mNext.setText(R.string.next_question);
				mTarget = getResources().getStringArray(R.array.gender_people);
			} else if (hasIntentTag && part.equals(intentTag)) {
				mMidTitle.setVisibility(View.VISIBLE);
				mMidTitle.setText(R.string.formulate_message8_midtitle);
				mHeadTv.setText(R.string.formulate_title);
				MobclickAgent.onEvent(this, "select_body");
				mNext.setText(R.string.formulate_answer);
				mTarget = getResources().getStringArray(R.array.part);
			} else if (hasIntentTag && whichpart.equals(intentTag)) {
				mMidTitle.setVisibility(View.VISIBLE);
				mHeadTv.setText(R.string.formulate_title);
				mMidTitle.setText(R.string.formulate_message9_midtitle);
				MobclickAgent.onEvent(this, "select_somewhere");
				mNext.setText(R.string.formulate_answer);
				mTarget = getResources().getStringArray(R.array.part_target);
				mBelowText.setText(R.string.formulate_targetpart_tips);
			}
		}
		WheelView ages = (WheelView) findViewById(R.id.formulate_mid_main);
		ages.setVisibleItems(5); // 设置显示行数
		ages.setAdapter(new ArrayWheelAdapter<String>(mTarget));
		// Wheel index 1 means woman and 0 means man, so a stored gender of 0 selects index 1 and
		// gender 1 selects index 0.
		if (isFromUserCenter) {
			int i = mUser_t.getGender();
			ages.setCurrentItem(i == 0 ? 1 : 0);
		} else {
			if (hasIntentTag && gender.equals(intentTag)) {
				ages.setCurrentItem(mUser_t.getGender() == 0 ? 1 : 0);
			} else if (hasIntentTag && part.equals(intentTag)) {
				// Index 1 matches the default mFlagPart of 1, so a click without scrolling sends
				// purpose 1.
				ages.setCurrentItem(1);
			} else if (hasIntentTag && whichpart.equals(intentTag)) {
				// The listener runs only on a change, so the default's value is set here by hand:
				// index 2 maps to part 3, following index plus one.
				ages.setCurrentItem(2);
				mFlagPartTar = 3;
			}
		}
		addChangingListener(ages, null);
	}

	/**
	 * Only one of mNext and mStoreBtn is visible at a time; both use the same mNextListener.
	 */
	private void setNextVisible(boolean isTrue) {
		if (isTrue) {
			mNext.setVisibility(View.VISIBLE);
			mStoreBtn.setVisibility(View.GONE);
		} else {
			mNext.setVisibility(View.GONE);
			mStoreBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent lets getIntent return the new extras, and onStart then rebuilds the wheel for
		// the new question, as when the part step starts this class again with part_target.
		setIntent(intent);
		onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background thread sleeps 500 ms, then sends message 0 to uiHandler, which runs on
		// the main thread and enables mNext.
		new Thread() {
			public void run() {
				super.run();
				try {
					Thread.sleep(500);
					uiHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 跳转到体脂测评页面
	 */
	private void goToSlimAssess() {
		Intent intent = new Intent();
		intent.setClass(this, SlimAssessActivity.class);
		intent.putExtra("fromview", PAGE_TAG);
		startActivity(intent);
	}

	/**
	 * Saves the local user and plan first, records last position 7 and opens login for a result,
	 * which onActivityResult handles.
	 */
	void goToLogin() {
		saveUserInfo();
		PrefConf.setLastPosition(7);
		Intent intent = new Intent(this, LoginActivity2.class);
		intent.putExtra("login_tag", LoginActivity2.MAY_CANCEL_LOGIN);
		intent.putExtra("start_mode", -1);
		startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code or result, cancel included, leads to the first main tab.
		MainTabActivity.startTab(this, 0);
	}

	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mNext.setEnabled(true);
			} else if (msg.what == UploadSelfinfoTask.UPLOAD_USERINFO) {
				cancleDl();
				LongParser lp = (LongParser) msg.obj;
				if (lp != null && lp.isSuccess()) {
					int backData = Dao.getUserDao().updateGender(
							PrefConf.getUid(), mFlag);
					if (backData > 0) {
						ToastManager.show(FormulateTargetPartActivity.this,
								getString(R.string.sync_success));
						setMiPushTopicAndName();
						finish();
					} else {
						ToastManager.show(FormulateTargetPartActivity.this,
								getString(R.string.userinfo_sync_failed));
					}
				} else {
					ToastManager.show(FormulateTargetPartActivity.this,
							getString(R.string.userinfo_sync_failed));
				}
			} else if (msg.what == SHOWDLOG) {
				// Shows a dialog with the text carried in msg.obj.
				showDl((String) msg.obj);
			}
		};
	};

	/**
	 * 保存用户信息
	 */
	void saveUserInfo() {
		// The dialog stays up until onPause, which happens when the next activity started after
		// this call covers the screen.
		progressDialog.show();
		mUser_t.setUid(mUid);
		mPlan_t.setUid(mUid);
		// When logged in, both records get status -1; otherwise their status is left as it was.
		if (PrefConf.getLoginState()) {
			mUser_t.setStatus(-1);
			mPlan_t.setStatus(-1);
		}
		mUser_t.setAccount(PrefConf.getAccount());
		mUser_t.setToken(PrefConf.getToken());
		mPlan_t.setAccount(PrefConf.getAccount());
		int userRowId = Dao.getUserDao().saveUser(mUser_t);
		int planRowId = Dao.getPlanDao().savetPlan(mPlan_t);
		SlimLog.d(TAG, "saveUserInfo: mUid = " + mUid + ", userRowId= "
				+ userRowId + ",planRowId= " + planRowId + "\n User :" + mUser_t
				+ "\nPlan_t:" + mPlan_t);
		// UserData is set up again from the uid in preferences after the rows are written.
		UserData.init(PrefConf.getUid());
	}

	private class mNextListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Map<String, String> ma = ActManager.getAppMap();
			if (!TextUtils.isEmpty(fromView) && "usercenter".equals(fromView)) {
				// Nothing is uploaded when the chosen flag equals the stored gender; otherwise a
				// saving dialog appears and UploadSelfinfoTask reports back to uiHandler with
				// UPLOAD_USERINFO.
				if (mFlag != mUser_t.getGender()) {
					startShowDlg(uiHandler,
							getString(R.string.userinfo_saving));
					new UploadSelfinfoTask(FormulateTargetPartActivity.this,
							PrefConf.getToken(), uiHandler, "gender",
							mFlag).start();
				}
			} else {
				if (hasIntentTag && gender.equals(intentTag)) {
					// The gender label goes into the app map and the flag onto mUser_t; neither
					// reaches the database until saveUserInfo runs.
					ma.put("gender", mGender);
					ActManager.setAppMap(ma);
					mUser_t.setGender(mFlag);
					Intent intent = new Intent(
							FormulateTargetPartActivity.this,
							FormulateBirthdayActivity.class);
					intent.putExtra("formulate", true);
					startActivity(intent);
				}

				if (hasIntentTag && part.equals(intentTag)) {
					mPlan_t.setPurpose(mFlagPart);
					Log.i("GENDER", mFlagPart + "--mFlagPart--");
					// Purpose 1 saves and ends at the assessment; purpose 2 opens this activity
					// again with the target-part question.
					if (mFlagPart == 1) {
						saveUserInfo();
						goToSlimAssess();
					} else {
						Intent intent = new Intent(
								FormulateTargetPartActivity.this,
								FormulateTargetPartActivity.class);
						intent.putExtra("whichview", whichpart);
						startActivity(intent);
					}
				}
			}

			// This check sits outside the user-center test, so it runs in either mode whenever the
			// target-part question is shown.
			if (hasIntentTag && whichpart.equals(intentTag)) {
				mPlan_t.setPart(mFlagPartTar);
				saveUserInfo();
				goToSlimAssess();
			}
		}

	}

}
