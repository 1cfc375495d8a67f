/*
 * Shows the current user's profile screen (avatar, nickname, account, star count and two lists
 * built from local data) and lets the user change the avatar, nickname or password, log in, or log
 * out. A new avatar arrives from AvatarManager as a bitmap message on mHandler. uploadAvatarImg
 * then sends the image file and, on success, passes the returned URL to uploadAvatarNickname. A
 * nickname edited in NicknameEditActivity goes straight to that second step. Both steps share
 * uploadDlg, and they write the new value to the local user DAO only after the server reports
 * success. The login state in PrefConf decides which views are visible, and logout asks for
 * confirmation when any of six DAOs returns upload-enabled data.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syviza.log.SlimLog;
import com.syviza.transaction.AbsReqTask;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.TransactionState;
import com.syviza.transaction.gson.GsonBase;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.adapter.AbsAdapter;
import com.cyvofen.android.slimcoach.adapter.GenericListAdapter;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.bean.party.UploadAvatarBean;
import com.cyvofen.android.slimcoach.bean.task.HabitLog;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.manager.AvatarManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.PhotoManager;
import com.cyvofen.android.slimcoach.manager.StarManager;
import com.cyvofen.android.slimcoach.manager.ToastRunnable;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.ImagePostTask;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity;
import com.cyvofen.android.slimcoach.ui.login.PasswordChangeActivity;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.cyvofen.android.slimcoach.utils.SlimUtils;
import com.cyvofen.android.slimcoach.view.TextIconItem;

import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class UserInfoActivity extends ActivityBase {

	private static final String TAG = "UserInfoActivity";
	/**
	 * Separates the nickname editor's result from avatar results in onActivityResult; every other
	 * request code is handed to AvatarManager.
	 */
	final int NICKNAME_REQUEST_CODE = 111;
	TextIconItem mAvatarItem, mNicknameItem;
	AvatarManager mAvatarMg;
	ListView mUserInfoList = null,mIndicatorsList = null;
	/**
	 * mAvatarUrl holds the URL last loaded or returned by the upload server; mOriginalName is the
	 * nickname loaded in initData and is used to skip uploading an unchanged nickname.
	 */
	String mAvatarUrl,mOriginalName;

	Button mQuitLogonBtn; // 退出登录
	TextIconItem mUnlogonItem, mPasswdModifyItem;
	RelativeLayout mLogonRv;
	TextView mStarNumTv, mAccountTv;
	// 参团
	ProgressDialog c_pd;
	/**
	 * Both initUserInfoList and initIndicatorList overwrite mAdapter and mList, so after initData
	 * they refer to the indicators list.
	 */
	AbsAdapter<Map<String, Object>> mAdapter = null;
	// 声明列表
	List<Map<String, Object>> mList = null;
	/**
	 * Created on the first upload and reused by both the image step and the key/value step, so one
	 * dialog covers the whole avatar chain.
	 */
	ProgressDialog uploadDlg = null;
	
	IUser<User> mIUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Must be set before initData and before any upload callback or logout, all of which use
		// mIUser.
		mIUser = Dao.getUserDao();// initDao.

		// mHandler is a field initializer, so it already exists here; AvatarManager delivers the
		// captured bitmap through it.
		mAvatarMg = new AvatarManager(this, mHandler);

		UserInfo.get().initWeight();
		//when onCreate() is called, add this activity to arraylist
		ActManager.addActivityList(this);
		initRes();
		// initRes must run first because initData writes to the views it looks up.
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it, then reloads all user data.
		setIntent(intent);
		initData();
	}

	void initRes() {
		initBase();

		mHeadText.setText(R.string.user_info);

		mUserInfoList = (ListView)findViewById(R.id.user_info_list);
		mIndicatorsList = (ListView)findViewById(R.id.indicators_list);

		mAvatarItem = (TextIconItem) findViewById(R.id.avatar);
		mNicknameItem = (TextIconItem) findViewById(R.id.nice_name);
		mNicknameItem.setUnderlineVisibility(View.GONE);
		mQuitLogonBtn = (Button) findViewById(R.id.quitlogonbtn);
		// 帐号
		mUnlogonItem = (TextIconItem) findViewById(R.id.account_unlogon);
		mLogonRv = (RelativeLayout) findViewById(R.id.account_logon);
		mStarNumTv = (TextView) findViewById(R.id.starnum_tv);
		mAccountTv = (TextView) findViewById(R.id.account_tv);

		mUnlogonItem.setNameText(R.string.account);
		mUnlogonItem.setValueText(R.string.unlogin_tip);
		mUnlogonItem.setIconVisibility(View.GONE);

		// passwd modify
		mPasswdModifyItem = (TextIconItem) findViewById(R.id.passwd_view);
		mPasswdModifyItem.setNameText(R.string.modify_pwd);
		mPasswdModifyItem.setOnClickListener(this);
		mPasswdModifyItem.setIconVisibility(View.GONE);
		mPasswdModifyItem.setUnderlineVisibility(View.GONE);
		
		
		// add listener
		mAvatarItem.setOnClickListener(this);
		mNicknameItem.setOnClickListener(this);
		mUnlogonItem.setOnClickListener(this);
		mPasswdModifyItem.setOnClickListener(this);
		mQuitLogonBtn.setOnClickListener(this);

		mNicknameItem.setIconVisibility(View.GONE);
		mNicknameItem.setNameText(R.string.nick_name);

		// Created here but only shown by showDl and hidden by cancleDl.
		c_pd = DataManager.getInstance().getProgressDialog(UserInfoActivity.this,
				getString(R.string.chosing_team), true);

	}


	/**
	 * Message REQUEST_CODE_RESULT brings the captured avatar bitmap, and REQ_STAR_RESULT_CODE brings the star count result.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// avatar bitmap ready
			case PhotoManager.REQUEST_CODE_RESULT: {
				Bitmap avatar = (Bitmap) msg.obj;
				// A null bitmap is ignored, so nothing is saved or uploaded.
				if (avatar != null) {
					// save avatar to local file
					mAvatarMg.saveAvatar(UserInfoActivity.this, avatar);
					// upload avatar
					uploadAvatarImg();
				}
				break;
			}
			// user star number result
			case StarManager.REQ_STAR_RESULT_CODE: {

				// The star count comes in arg1 and the transaction state in obj.
				int starNum = msg.arg1;
				TransactionState tState = (TransactionState) msg.obj;
				SlimLog.i(TAG, "StarManager Num= " + starNum + ", STATE: "
						+ tState);
				// A null state leaves the star text unchanged.
				if (null != tState) {
					if (tState.isSuccess()) {
						mStarNumTv.setText(starNum + "");
					} else {
						if (null != tState.getError()) {
							String errorCode = tState.getError().getCode();
							// On failure the code is shown with an "e-" prefix, so error code
							// "500" displays as "e-500"; without an error object the text stays as
							// it was.
							mStarNumTv.setText("e-" + errorCode);
						}
					}

				}
				break;
			}
			}
		}

	};

	/**
	 * Posts the file at AvatarManager's SD path to the avatar upload URL; when offline nothing
	 * happens and no dialog appears.
	 */
	void uploadAvatarImg() {
		if (NetWork.checkConnected(this)) {
			String url = ServerUrl.uploadAvatar;

			String path = mAvatarMg.getFileSDPath();

			ImagePostTask req = new ImagePostTask(this, path) {
				@Override
				public void handleResult(String result) {

					// Becomes true only when the response parses, has data and reports success.
					// That path hands off to uploadAvatarNickname, which dismisses the dialog
					// itself, so this method dismisses it only when the flag is still false.
					boolean imgUploaded = false;
					
					// A null or empty response is reported as an upload failure.
					if (TextUtils.isEmpty(result)) {
						mHandler.post(new ToastRunnable(UserInfoActivity.this,
								R.string.avatar_upload_failed));
					} else {
						try {
							Gson gson = new Gson();
							UploadAvatarBean avatar = gson.fromJson(result,
									parseType());
							if (avatar != null && avatar.getData() != null) {
								// mAvatarUrl is updated from the response data even when the
								// response does not report success.
								mAvatarUrl = avatar.getData().getUrl();
								if (avatar.isSuccess()) {
									imgUploaded = true;
									uploadAvatarNickname("avatar", mAvatarUrl);
								}
							}

						} catch (Exception e) {
							// A parse error leaves imgUploaded false, so it ends in the same
							// failure toast and dialog dismissal.
							e.printStackTrace();
						}
						if (!imgUploaded) {
							mHandler.post(new ToastRunnable(UserInfoActivity.this,
									R.string.avatar_upload_failed));
						}
					}
					if (!imgUploaded && uploadDlg != null && uploadDlg.isShowing()) {
						uploadDlg.dismiss();
					}
				}
			};
			// The dialog is created once and then reused, and shown again when a later upload
			// starts.
			if (uploadDlg == null) {
				uploadDlg = DialogManager.showUploadingDlg(this);
			} else if (!uploadDlg.isShowing()) {
				uploadDlg.show();
			}
			// The dialog is shown before the request starts, so it stays visible for the whole
			// request.
			req.execute(url);
		}
	}

	// upload avatar or nickname
	void uploadAvatarNickname(final String key, final String value) {
		// Sends one key/value pair, "avatar" or "nickname", along with the base form fields; when
		// offline nothing is sent and no dialog appears.
		if (NetWork.checkConnected(this)) {

			if (uploadDlg == null) {
				uploadDlg = DialogManager.showUploadingDlg(this);
			} else if (!uploadDlg.isShowing()) {
				uploadDlg.show();
			}

			// The full URL is the site URL followed by the avatar/nickname path.
			String url = new StringBuilder(String.valueOf(ServerUrl.siteUrl)).append(
					ServerUrl.uploadAvatarNickname).toString();

			Observer observer = new Observer() {
				@Override
				public void post(int id, Object result) {
					// Every response, whether success, failure or null, first dismisses the
					// dialog.
					if (uploadDlg != null && uploadDlg.isShowing()) {
						uploadDlg.dismiss();
					}
					GsonBase base = (GsonBase) result;
					// Starts as the server-busy text. Success replaces it with the success text, a
					// failure with an error replaces it with the error's toString, and a null
					// result replaces it with the reset-failed text. One toast is always posted at
					// the end.
					String erroeMsg = getString(R.string.server_busy);

					if (base != null) {
						if (base.isSuccess()) {
							erroeMsg = getString(R.string.avatar_upload_seccess);
							if ("nickname".equals(key)) {
								// The local database and view change only on success, and the work
								// is posted to mHandler rather than done in this callback.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mIUser.updateNickName(
												PrefConf.getUid(), value);
                                        refreshNiceName(value);
									}
								});
							} else if ("avatar".equals(key)) {
								 mHandler.post(	new Runnable() {
										String url = value;

										@Override
										public void run() {
											mIUser.updateAvatarUrl(
													PrefConf.getUid(), url);
											refreshAvatar(url);
											// Sets the preference flag that a self image exists,
											// after the local avatar URL is saved.
											PrefConf.setBoolean("self_img_should_show",true);
										}
									});
							}
						} else {
							if (base.getError() != null) {
								erroeMsg = base.getError().toString();
							}
						}
					} else {
						erroeMsg = getString(R.string.avatar_reset_failed);
					}
					mHandler.post(new ToastRunnable(UserInfoActivity.this,
							erroeMsg));
				}
			};
			AbsReqTask<String> reqTask = new ReqPostTask(this, observer) {
				@Override
				public Map<String, String> formatData() {
					Map<String, String> data = formatDataBase();
					// Adds the field being changed to the base form data; Map.put replaces any
					// base entry with the same key.
					data.put(key, value);
					return data;
				}
			};
			reqTask.execute(url);
		}
	}

	/**
	 * Resets the item's label, then lets AvatarManager load the image at url into the item.
	 */
	void refreshAvatar(final String url) {
		mAvatarItem.setNameText(R.string.avatar);
		mAvatarMg.loadAvatar(this, mAvatarItem, url);
	}
	void refreshNiceName(final String nickName){
		mNicknameItem.setValueText(nickName);
	}


	/**
	 * Called from onCreate, onNewIntent and onRestart. It reinitialises UserInfo for the current
	 * uid, starts the star request only when logged in, rebuilds both lists, then fills or hides
	 * the avatar and nickname items.
	 */
	void initData() {
		SlimLog.i(TAG, "user id = " + PrefConf.getUid());
		UserInfo.init(PrefConf.getUid());
		//Check user info upload
		UserDataManager.checkUploadInfo(this);
		if (PrefConf.getLoginState()) {
			StarManager.get().init(this, mHandler);
		}

				
		initUserInfoList();// userinfo
		initIndicatorList();// health indicators
		
		if(PrefConf.getLoginState()){
			mNicknameItem.setVisibility(View.VISIBLE);
			mAvatarItem.setVisibility(View.VISIBLE);
			//nick name
		    mOriginalName = UserInfo.get().getName();// 原有的昵称
			// An empty name shows the default text, but mOriginalName stays empty, so any
			// non-empty edited name counts as changed.
			if (TextUtils.isEmpty(mOriginalName)) {
				mNicknameItem.setValueText(getString(R.string.nick_name_def));
			} else {
				mNicknameItem.setValueText(mOriginalName);
			}
			//avatar
			mAvatarUrl = UserInfo.get().getAvatarUrl();
			SlimLog.i(TAG, "mAvatarUrl= " + mAvatarUrl
					+ ", \n mOriginalName= " + mOriginalName);
			refreshAvatar(mAvatarUrl);
			
		}else{
			mNicknameItem.setVisibility(View.GONE);
			mAvatarItem.setVisibility(View.GONE);
		}
	}

	// 创建UserInfoList显示列表
		void initUserInfoList(){
			// 添加信息
			mList= SlimUtils.getUserInfoItems(this);
			mAdapter=new GenericListAdapter(this, mList);
			mUserInfoList.setAdapter(mAdapter);
		}

		// 创建IndicatorsList显示列表
		void initIndicatorList(){
			// 添加信息
			mList= SlimUtils.getIndicatorsItems(this);
			mAdapter=new GenericListAdapter(this, mList);
			mIndicatorsList.setAdapter(mAdapter);
		}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// A single Intent is built up front and used by whichever branch starts an activity.
		if (v == mAvatarItem) {
			if (NetWork
					.checkConnected(UserInfoActivity.this,R.string.avatar_reset_net_disable)) {
				// The photo is written to AvatarManager's path; the result returns through
				// onActivityResult and then as a bitmap message.
				MediaUtils.capturePhoto(this, null, mAvatarMg.getFileSDPath(), null);
			}
		} else if (v == mNicknameItem) {
			if (NetWork.checkConnected(UserInfoActivity.this,R.string.nickname_reset_net_disable)) {

				intent.setClass(this, NicknameEditActivity.class);
				startActivityForResult(intent, NICKNAME_REQUEST_CODE);
			}
	
		} 
		else if (v == mQuitLogonBtn) {
			List<User> checkUser = mIUser.getUploadEnabledData(PrefConf
					.getUid());
			List<Plan> checkPlan = Dao.getPlanDao().getUploadEnabledData(
					PrefConf.getUid());
			List<UserQARelation> checkQa = Dao.getUserQARelationDao()
					.getUploadEnabledData(PrefConf.getUid());
			List<HabitLog> checkHabbit = Dao.getHabitsDao().getUploadEnabledData(PrefConf.getUid());
			List<WeightLog> checkWeight = Dao.getWeightLogDao().getUploadEnabledData(PrefConf.getUid());
			List<RecipeBean> checkRecipe = Dao.getRecipeDao().getUploadEnabledData(PrefConf.getUid());

			// Logs out directly only when all six lists are null; any non-null list, even an empty
			// one, leads to the confirmation dialog.
			if(checkUser==null&&checkPlan==null&&checkQa==null&&checkHabbit==null&& checkWeight==null && checkRecipe == null){
				onLogoutAction();
			}else{
				showOptionDlg();
			}
			
		} else if (v == mPasswdModifyItem) {
			intent.setClass(this, PasswordChangeActivity.class);
			startActivity(intent);

		} else if (v == mUnlogonItem) {
			intent.setClass(this, LoginActivity.class);
			// jump from welcome or not
			intent.putExtra("jumpOrLater", 1);
			intent.putExtra("logsuccess_next", "UserInfoActivity");
			startActivity(intent);
		} 
		
	}

	
	/**
	 * Confirming logs out; cancelling does nothing and the user stays logged in.
	 */
	void showOptionDlg() {

		try {
			OnConfirmListener IConfirm = new OnConfirmListener() {
				@Override
				public void onConfirm(View v, int id, Object obj) {
					onLogoutAction();
				}
			};
			DialogInterface.OnCancelListener ICancel = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			};

			String title = getString(R.string.logout_data_lose);
			String comfirmText = getString(R.string.logout_still);
			String cancelText = getString(R.string.logout_cancel);

			DialogManager.showAlertDlg(this, title, null, comfirmText,
					cancelText, IConfirm, ICancel);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SlimLog.i(TAG, "requestCode= " + requestCode + ", resultCode = "
				+ resultCode);
		if (NICKNAME_REQUEST_CODE == requestCode) {
			if (data != null) {
				final String nickName = data.getStringExtra("nickname");// 新修改的昵称
				// For example, if mOriginalName is "abc", a returned "abc" or an empty value is
				// only logged, while "xyz" is uploaded.
				if (!TextUtils.isEmpty(nickName) && !nickName.equals(mOriginalName)) {
					 uploadAvatarNickname("nickname",nickName);
				} else {
					Log.d(TAG, "same nickName = " + nickName);
				}
			}
		} else {
			// Every other request code goes to AvatarManager, which produces the
			// REQUEST_CODE_RESULT bitmap message.
			mAvatarMg.processAvatarData(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Visibility is rechecked each time the screen becomes visible, so returning from
		// LoginActivity shows the logged-in layout.
		boolean isLogon = PrefConf.getLoginState();
		if (isLogon) {			
			mQuitLogonBtn.setVisibility(View.VISIBLE);
			mUnlogonItem.setVisibility(View.GONE);
			mLogonRv.setVisibility(View.VISIBLE);
			mPasswdModifyItem.setVisibility(View.VISIBLE);			
			// Shows the cached star count until a StarManager result message overwrites it.
			mStarNumTv.setText(UserInfo.get().getUserStars() + "");
			mAccountTv.setText(PrefConf.getAccount());
		} else {
			mQuitLogonBtn.setVisibility(View.GONE);
			mUnlogonItem.setVisibility(View.VISIBLE);
			mLogonRv.setVisibility(View.GONE);
			mPasswdModifyItem.setVisibility(View.GONE);			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Keeps both lists from taking focus each time the screen resumes.
		mUserInfoList.setFocusable(false);
		mIndicatorsList.setFocusable(false);
		// Paired with onPause so the analytics library records this screen's session.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mAvatarItem.setFocusable(true);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the StarManager receiver when the screen is destroyed.
		StarManager.get().unregisterReceiver();
	}

	/**
	 * Resets the team state, clears the stored token and switches UserInfo to the default user. If
	 * local user 1 exists, its stars and day are copied to preferences and tab 0 opens; otherwise
	 * preferences get 0 stars and day 1 and plan making starts. This screen then finishes.
	 */
	void onLogoutAction() {
		PrefConf.setString("team_state", "init");
		mIUser.updateToken(PrefConf.getUid(), "");
		// default local user
		User user = mIUser.getUserByID(1);
		UserInfo.initAsDefUser();

		if (user != null) {
			PrefConf.setStarNum(user.getStars());
			PrefConf.setScheduleDay(user.getDay());
			MainTabActivity.startTab(this, 0);
		} else {
			PrefConf.setStarNum(0);
			PrefConf.setScheduleDay(1);
			UserInfo.startMakePlan(this, true);
		}
		finish();
	}

	public void showDl() {
		if (c_pd != null) {
			// Shows the dialog only when it is hidden and the activity is not finishing.
			if (!c_pd.isShowing() && this != null && !isFinishing()) {
				c_pd.show();
			}
			
		}
	}

	public void cancleDl() {
		// Posts the dismissal to mHandler so callers can use it from another thread; it is skipped
		// once the activity is finishing.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(UserInfoActivity.this!=null){
					if (!UserInfoActivity.this.isFinishing()) {
						if (c_pd != null && c_pd.isShowing()) {
							c_pd.dismiss();
							}
						}
				}
			}
		});
	}
}
