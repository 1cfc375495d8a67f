/*
 * Shows the logged-in user's profile and plan values and lets each row open an editor screen. It
 * also handles the avatar, nickname and logout flows. onCreate binds views once through init, and
 * onStart calls initData to reload user and plan from UserData each time the screen comes back.
 * When a preference flag is set, initData posts a runnable that corrects hardness, crowd type,
 * height and target weight against formulas. A picked avatar bitmap reaches mHandler, is uploaded
 * as an image and then saved as the profile URL. Logout opens QuitLoginActivity, whose result
 * either starts a data sync that finishes in mHandler or logs out directly.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syviza.interfaces.AnimationEndListener;
import com.syviza.interfaces.OnResultCallback;
import com.syviza.log.SlimLog;
import com.syviza.os.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import app.model.Region;
import com.cyvofen.android.slimcoach.bean.UrlParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.api.ICityLocation;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.AvatarManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.PhotoManager;
import com.cyvofen.android.slimcoach.manager.RecipeDiyManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.ToastRunnable;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.ImagePostTask;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.login.PasswordChangeActivity;
import com.cyvofen.android.slimcoach.ui.login.QuitLoginActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateActiveActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateBirthdayActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateDiseaseActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateGenderActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateHardnessActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateHeightActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulatePeopleActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateTargetWeightActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateWaistLineActivity;
import com.cyvofen.android.slimcoach.ui.plan.UserCenterLocationActivity;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.cyvofen.android.slimcoach.view.TextIconItem;

/**
 * The lint suppression covers mHandler, an anonymous inner Handler that keeps a reference to this
 * activity while its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class UserCenterActivity extends ActivityBase implements View.OnClickListener {
	private String TAG = "UserCenterActivity";

	/**
	 * Profile rows; each is bound and labelled in init and gets its value written in initData.
	 */
	private TextIconItem mGenderItem;
	private TextIconItem mBirthdayItem;
	private TextIconItem mHeightItem;
	private TextIconItem mWaistLineItem;
	private TextIconItem mHipsItem;
	private TextIconItem mTargetWeightItem;
	private TextIconItem mActiveItem;
	private TextIconItem mHardnessItem;
	private TextIconItem mCrowdTypeItem;
	private TextIconItem mDiseaseTypeItem;
	private TextIconItem mLocationItem;
	/**
	 * Summary rows for the weight chart, weight lost and days kept, filled in initData from
	 * UserData.
	 */
	private TextIconItem mWeightCurveItem;
	private TextIconItem mLostWeightItem;
	private TextIconItem mPersistDayItem;

	private TextView mAccountTxt;
	private TextView mNickName;
	private ImageView mAvatorImg;
	private TextView mChangePwdItem;
	private Button mQuitLogonBtn;
	/**
	 * Second progress dialog, touched only by showDl and cancleDl and separate from mProDlg.
	 */
	private ProgressDialog proDlog;

	/**
	 * Snapshot of the current user taken from UserData in initData; the correction runnable may
	 * replace it after updating the crowd type.
	 */
	private User mUser;
	/**
	 * Plan snapshot from initData; the runnable writes plan changes through the DAO but does not
	 * reload this object.
	 */
	private Plan mPlan;
	/**
	 * User table access, assigned in init and used by onLogoutAction to clear the token.
	 */
	IUser<User> mIUser = null;

	/**
	 * Created in onCreate with mHandler, whose REQUEST_CODE_RESULT case expects a Bitmap in
	 * msg.obj.
	 */
	AvatarManager mAvatarMg;
	/**
	 * Progress dialog shared by uploads and data sync; showProDlg replaces it and cancleProDlg
	 * closes it.
	 */
	ProgressDialog mProDlg = null;
	/**
	 * Crowd type labels loaded in init; initData indexes into them by the user's crowd type.
	 */
	private String[] peoples = {};

	/**
	 * Defaults to 1 and is overwritten from PrefConf.getUid() in every initData call.
	 */
	int mUid = 1;
	String mBirthday = "";
	/**
	 * Self reference used as the Context inside anonymous callbacks and runnables.
	 */
	UserCenterActivity mAct;

	/**
	 * Sent as the fromview extra in every intent built in onClick.
	 */
	public static final String PAGE_TAG = "usercenter";
	/**
	 * Request code for QuitLoginActivity; its result is handled in onActivityResult.
	 */
	public static final int QUITLOGINTAG = 23;
	/**
	 * Extra that tells QuitLoginActivity whether a data sync is available.
	 */
	public static final String ISSYNCORNOT = "issyncornot";
	/**
	 * Result extra read back from QuitLoginActivity: 1 starts a sync before logout, 2 logs out at
	 * once, and the default 3 does neither.
	 */
	public static final String QUITBTNCLICK = "quitbtnclick";
	/**
	 * City lookup used to turn the stored address into a city name.
	 */
	private ICityLocation mCityDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);

		mAct = this;
		// mHandler is a field initializer, so it already exists when it is passed here.
		mAvatarMg = new AvatarManager(this, mHandler);
		mCityDB = Dao.getCityLocationDao();
		ActManager.addActivityList(this);
		// init must run before onStart, because initData writes into the views that init binds.
		initBase();
		init();
	}

	/**
	 * Dispatches returning screens by request code: nickname edit, login, and the logout choice.
	 * Any other code goes to mAvatarMg.processAvatarData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SlimLog.i(TAG, "onActivityResult: requestCode= " + requestCode + ", resultCode= "
				+ resultCode);
		// EDIT_NICKNAME_REQUEST_CODE carries the edited nickname. It is uploaded only when it is non-empty and differs
		// from the name loaded in initData.
		if (UserDataManager.EDIT_NICKNAME_REQUEST_CODE == requestCode) {
			if (null != data) {
				String nickName = data.getStringExtra(EditTextActivity.INTENT_EXTRA_TEXT);
				if (!TextUtils.isEmpty(nickName) && !nickName.equals(mOriginalName)) {
					uploadAvatarNickname(UserDataManager.NICKNAME_CODE, nickName);
				}
			}
		} else if (requestCode == LoginActivity2.LOGIN_REQUEST_CODE) {
			if (data != null) {
				Bundle bundle = data.getBundleExtra(LoginActivity2.LOGIN_RESULT_EXTRA);
				Log.i(TAG, "login state: " + bundle.getBoolean(LoginActivity2.LOGIN_STATE_EXTRA));
			}
			// After a successful login, ActManager.locationActivity is called with this activity.
			// Cancelling the login finishes this screen.
			if (resultCode == Activity.RESULT_OK) {
				ActManager.locationActivity(this);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		} else if (requestCode == QUITLOGINTAG) {
			if (data != null) {
				int id = data.getIntExtra(QUITBTNCLICK, 3);
				if (1 == id) {
					// Only a positive count of queued items shows the dialog. The
					// DATA_SYNC_DONE_CODE case in mHandler later closes it.
					int count = DataSyncManager.get().startDataSync(PrefConf.getUid(), mHandler);
					if (count > 0) {
						showProDlg(getString(R.string.data_syncing), false);
					}
				} else if (2 == id) {
					onLogoutAction();
				}
			}
		} else {
			mAvatarMg.processAvatarData(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends a nickname or avatar URL to the server through UserDataManager; keyCode chooses which.
	 * The callback closes the progress dialog. On success it posts the UI refresh to mHandler so
	 * the view is updated on the activity's thread, and failures are only logged. The dialog opens
	 * only if the upload actually started.
	 */
	void uploadAvatarNickname(int keyCode, String nameOrAvatartUrl) {
		OnResultCallback callBack = new OnResultCallback() {
			@Override
			public void onResult(int resultCode, boolean isSuccess, String key, String value,
					String prevValue, Object obj) {
				cancleProDlg();
				if (isSuccess) {
					// The displayed text comes from the callback's value argument, not from
					// nameOrAvatartUrl.
					if (UserDataManager.NICKNAME_CODE == keyCode) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshNiceName(value);
							}
						});
					} else if (UserDataManager.AVATAR_CODE == keyCode) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshAvatar(value);
							}
						});
					}
				} else {
					Log.e(TAG, "upload failed keyCode= " + keyCode + ", value= "
							+ nameOrAvatartUrl);
				}
			}
		};
		boolean started = UserDataManager.uploadAvatarNickname(mAct, mUid, keyCode,
				nameOrAvatartUrl, callBack);
		if (started) {
			showProDlg(getString(R.string.uploading_prompt), true);
		} else {
			Log.w(TAG, "not started keyCode= " + keyCode + ", value= " + nameOrAvatartUrl);
		}
	}

	/**
	 * Uploads the avatar file when the network is connected; offline it does nothing, with no
	 * dialog or toast. On a successful response the returned URL goes to uploadAvatarNickname,
	 * which replaces the progress dialog with its own. Every other outcome closes the dialog here.
	 */
	void uploadAvatarImg() {
		if (NetWork.checkConnected(mAct)) {
			String url = ServerUrl.uploadAvatar;
			String path = mAvatarMg.getFileSDPath();
			ImagePostTask req = new ImagePostTask(this, path) {
				@Override
				public void handleResult(String response) {
					boolean imgUploaded = false;
					if (TextUtils.isEmpty(response)) {
						mHandler.post(new ToastRunnable(mAct, R.string.avatar_upload_failed));
					} else {
						try {
							Gson gson = new Gson();
							UrlParser result = (UrlParser) gson.fromJson(response, parseType());
							if (result != null && result.getData() != null) {
								// mAvatarUrl is set from any parsed result that has data, even
								// when isSuccess is false.
								mAvatarUrl = result.getData().getUrl();
								if (result.isSuccess()) {
									imgUploaded = true;
									uploadAvatarNickname(UserDataManager.AVATAR_CODE, mAvatarUrl);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.post(new ToastRunnable(mAct, R.string.avatar_upload_failed));
						}
					}

					// imgUploaded stays false for an empty response, a parse error, missing data
					// or an unsuccessful result, and each of these closes the dialog.
					if (!imgUploaded) {
						cancleProDlg();
					}
				}
			};

			// A dialog that is already showing is kept rather than replaced.
			if (null == mProDlg || !mProDlg.isShowing()) {
				showProDlg(getString(R.string.uploading_prompt), true);
			}
			req.execute(url);
		}
	}

	/**
	 * Replaces any proDlog with a new non-cancelable progress dialog; exceptions from dialog
	 * handling are swallowed.
	 */
	public void showDl(String text) {
		try {

			if (proDlog != null && proDlog.isShowing()) {

				proDlog.dismiss();
				proDlog = null;
			}
			// After the block above, this condition holds in every case, so a new dialog is always
			// created.
			if (proDlog == null || !proDlog.isShowing()) {
				proDlog = DialogManager.showProgressDlg(this, text, false);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Dismisses proDlog if it is showing but keeps the reference.
	 */
	public void cancleDl() {
		try {
			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the activity's thread, so both cases may touch views. Unknown what codes are
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// avatar bitmap is ready
			case PhotoManager.REQUEST_CODE_RESULT: {
				Bitmap btp = (Bitmap) msg.obj;
				// A null bitmap is ignored, so nothing is saved or uploaded.
				if (null != btp) {
					mAvatarMg.saveAvatar(mAct, btp);
					// The bitmap is saved through mAvatarMg before uploadAvatarImg, which uploads
					// the file at mAvatarMg.getFileSDPath().
					uploadAvatarImg();
				}
			}
				break;

			// data sync finished
			case DataSyncManager.DATA_SYNC_DONE_CODE: {
				// arg1 is the number of items synced, arg2 the total, and obj an optional toast
				// text.
				int doneCount = msg.arg1;
				int totleSize = msg.arg2;
				SlimLog.i(TAG, "DATA_SYNC_DONE_CODE doneCount= " + doneCount + ", totleSize= "
						+ totleSize);
				cancleProDlg();
				String toastMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(toastMsg)) {
					ToastManager.show(mAct, toastMsg);
				}
				// Logout follows only when every item synced. For example, 5 of 5 logs out, while
				// 4 of 5 leaves the user logged in on this screen.
				if (doneCount == totleSize) {
					onLogoutAction();
				}
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called from the nickname/avatar upload callback through mHandler.
	 */
	void refreshAvatar(String url) {
		mAvatarMg.loadAvatar(this, mAvatorImg, url);
	}

	void refreshNiceName(String nickName) {
		mNickName.setText(nickName);
	}

	/**
	 * Binds every view and sets row labels and listeners. Values are left empty because initData
	 * fills them on each onStart.
	 */
	void init() {
		setHeadText(R.string.me);
		mIUser = Dao.getUserDao();
		mAvatorImg = (ImageView) findViewById(R.id.avator_user_img);

		// The labels come from the type_woman array whatever the user's gender.
		peoples = getResources().getStringArray(R.array.type_woman);

		mChangePwdItem = (TextView) findViewById(R.id.pwd_modify_tv);
		mQuitLogonBtn = (Button) findViewById(R.id.quitlogonbtn);
		mGenderItem = (TextIconItem) findViewById(R.id.gender_item);
		mBirthdayItem = (TextIconItem) findViewById(R.id.birthday_item);
		mHeightItem = (TextIconItem) findViewById(R.id.height_item);
		mWaistLineItem = (TextIconItem) findViewById(R.id.waistline_item);
		mHipsItem = (TextIconItem) findViewById(R.id.hips_item);
		mTargetWeightItem = (TextIconItem) findViewById(R.id.target_weight__item);
		mLocationItem = (TextIconItem) findViewById(R.id.location_item);
		mActiveItem = (TextIconItem) findViewById(R.id.active_item);
		mHardnessItem = (TextIconItem) findViewById(R.id.hardness_item);
		mCrowdTypeItem = (TextIconItem) findViewById(R.id.crowd_type_item);
		mDiseaseTypeItem = (TextIconItem) findViewById(R.id.diseasetype_item);

		mWeightCurveItem = (TextIconItem) findViewById(R.id.weight_curve_item);
		mLostWeightItem = (TextIconItem) findViewById(R.id.lost_weight_item);
		mPersistDayItem = (TextIconItem) findViewById(R.id.persist_day_item);

		mNickName = (TextView) findViewById(R.id.nickname_tv);
		mAccountTxt = (TextView) findViewById(R.id.account_text);

		mGenderItem.setOnClickListener(this);
		mBirthdayItem.setOnClickListener(this);
		mHeightItem.setOnClickListener(this);
		mWaistLineItem.setOnClickListener(this);
		mHipsItem.setOnClickListener(this);
		mTargetWeightItem.setOnClickListener(this);
		mActiveItem.setOnClickListener(this);
		mHardnessItem.setOnClickListener(this);
		mCrowdTypeItem.setOnClickListener(this);
		mDiseaseTypeItem.setOnClickListener(this);
		mLocationItem.setOnClickListener(this);

		mWeightCurveItem.setOnClickListener(this);
		mLostWeightItem.setOnClickListener(this);
		mPersistDayItem.setOnClickListener(this);
		// These rows, and mDiseaseTypeItem below, are drawn without an underline.
		mWeightCurveItem.setUnderlineVisibility(View.GONE);
		mPersistDayItem.setUnderlineVisibility(View.GONE);

		mGenderItem.setNameText(R.string.formulate_message2_midtitle);
		mBirthdayItem.setNameText(R.string.birthday);
		mHeightItem.setNameText(R.string.formulate_message4_midtitle);
		mWaistLineItem.setNameText(R.string.waistline);
		mHipsItem.setNameText(R.string.hips);
		mTargetWeightItem.setNameText(R.string.target_weight);
		mLocationItem.setNameText(R.string.location_item);
		mActiveItem.setNameText(R.string.formulate_message3_midtitle);
		mHardnessItem.setNameText(R.string.hardness_item);
		mCrowdTypeItem.setNameText(R.string.crowd_type);
		mDiseaseTypeItem.setNameText(R.string.disease_type);
		mWeightCurveItem.setNameText(R.string.weight_curve);
		mLostWeightItem.setNameText(R.string.had_lose);
		mPersistDayItem.setNameText(R.string.had_persist);

		mChangePwdItem.setOnClickListener(this);
		mQuitLogonBtn.setOnClickListener(this);
		mNickName.setOnClickListener(this);
		mDiseaseTypeItem.setUnderlineVisibility(View.GONE);

		// Plays a press animation through UIHelper and opens the avatar picker when it ends.
		// Returning false leaves the event unconsumed.
		mAvatorImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AnimationEndListener l = new AnimationEndListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						pickAvatar();
					}
				};
				UIHelper.doTouchAction(v, event, 0.9f, 300, l);
				return false;
			}
		});
	}

	/**
	 * Reloads data on every start, so values edited in the Formulate screens appear when the user
	 * comes back.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initData();
		MobclickAgent.onEvent(this, "in_userinfo");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// When SELFINFO_TEXT_CHANGE is set, the birthday row is refreshed from the database.
		// Because it is posted, it runs after the correction runnable posted earlier in initData.
		boolean flag = PrefConf.getBoolean(PrefConf.SELFINFO_TEXT_CHANGE, false);
		if (flag) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					User user = Dao.getUserDao().getUserByID(mUid);
					if (user != null) {
						mBirthdayItem.setValueText(user.getBirthday());
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	String mOriginalName;
	String mAvatarUrl;

	/**
	 * Loads the current uid, reinitialises UserData for it and writes every row's value.
	 * mOriginalName is kept so a nickname edit equal to it is not uploaded.
	 */
	void initData() {
		mUid = PrefConf.getUid();
		SlimLog.i(TAG, "User center uid = " + mUid);
		UserData.init(mUid);
		mUser = UserData.get().getUser();
		mPlan = UserData.get().getPlan();
		mOriginalName = UserData.get().getName();

		String[] labels = getResources().getStringArray(R.array.manual);

		// Gender 0 shows man; any other value shows woman.
		mGenderItem.setValueText(mUser.getGender() == 0 ? getString(R.string.man)
				: getString(R.string.woman));
		mBirthdayItem.setValueText(mUser.getBirthday());
		mHeightItem.setValueText(mUser.getHeight() + getString(R.string.cm));
		// A waistline or hip value of 0 shows the havenoidea text instead of "0 cm".
		if (0 == mUser.getWaistline()) {
			mWaistLineItem.setValueText(R.string.havenoidea);
		} else {
			mWaistLineItem.setValueText(String.valueOf(mUser.getWaistline()) + getString(R.string.cm));
		}
		if (0 == mUser.getHips()) {
			mHipsItem.setValueText(R.string.havenoidea);
		} else {

			mHipsItem.setValueText(String.valueOf(mUser.getHips()) + getString(R.string.cm));
		}

		mTargetWeightItem.setValueText(mPlan.getTargetWeight() + getString(R.string.kg));
		boolean flag = false;
		// The address is split on commas and its second field is used as a city id; for example
		// "12,345" looks up id 345. A failed lookup, including an empty result, falls back to the
		// nothing text.
		String address = mUser.getAddress();
		if (!TextUtils.isEmpty(address)) {
			String[] arrayadd = address.split(",");
			if (arrayadd.length >= 2) {
				try {
					Region city = mCityDB.getAllCity(" where id = " + arrayadd[1]).get(0);
					mLocationItem.setValueText(city.getName());
					flag = true;
				} catch (Exception e) {
				}

			}
		}
		if (!flag) {
			mLocationItem.setValueText(R.string.nothing);
		}
		// Labor levels 1 and 2 map to the first two manual labels; every other value, including 0,
		// shows the third.
		int intLabel = mUser.getLabor_level();
		String laborState;
		if (intLabel == 1)
			laborState = labels[0];
		else if (intLabel == 2)
			laborState = labels[1];
		else
			laborState = labels[2];
		mActiveItem.setValueText(laborState);

		String degreeString = DataManager.getInstance().getHardnessString(this, mPlan.getDegree());
		mHardnessItem.setValueText(degreeString);

		// Crowd type maps to peoples as follows: 0 to index 0, 4 to 4, 5 to 3, and -1 to the other
		// text. Any other value n maps to n-1, so 2 shows peoples[1].
		int crowdType = mUser.getCrowdType();
		if (0 == crowdType) {
			mCrowdTypeItem.setValueText(peoples[crowdType]);
		} else if (-1 == crowdType) {
			mCrowdTypeItem.setValueText(R.string.other);
		} else if (4 == crowdType) {
			mCrowdTypeItem.setValueText(peoples[4]);
		} else if (5 == crowdType) {
			mCrowdTypeItem.setValueText(peoples[3]);
		} else {
			mCrowdTypeItem.setValueText(peoples[crowdType - 1]);
		}

		// A disease string equal to the diseases count plus a comma, such as "6," for six entries,
		// is treated like an empty string and shows nick_name_def. Anything else shows have.
		String tag = getResources().getStringArray(R.array.diseases).length + ",";
		if (!TextUtils.isEmpty(mUser.getDiseaseType())
				&& !mUser.getDiseaseType().equals(tag)) {
			mDiseaseTypeItem.setValueText(R.string.have);
		} else {
			mDiseaseTypeItem.setValueText(R.string.nick_name_def);
		}

		String userName = mUser.getName();

		String account = mUser.getAccount();
		String accountPref = PrefConf.getAccount();

		// The account on the user record wins and the preference account is the fallback. If both
		// are empty, the account text is left unchanged.
		String userAccount = null;
		if (!TextUtils.isEmpty(account)) {
			userAccount = account;
		} else if (!TextUtils.isEmpty(accountPref)) {
			userAccount = accountPref;
		}
		String userUrl = mUser.getAvatarUrl();

		if (!TextUtils.isEmpty(userName)) {
			mNickName.setText(userName);
		} else {
			mNickName.setText(R.string.set_nickname);
		}
		if (!TextUtils.isEmpty(userAccount)) {
			mAccountTxt.setText(userAccount);
		}

		// A default drawable chosen by UserData for this user is set first and replaced only when
		// an avatar URL exists.
		mAvatorImg.setImageResource(UserData.get().getAvatarDef(mUser));
		if (!TextUtils.isEmpty(userUrl)) {
			mAvatarMg.loadAvatar(this, mAvatorImg, userUrl);
		}
		// runnable applies the formula corrections only when the profile was marked changed. It is
		// posted, so it runs after initData returns.
		boolean heightchanged = PrefConf.getBoolean(PrefConf.SELFINFO_TEXT_CHANGE, false);
		if (heightchanged) {
			mHandler.post(runnable);
		}

		mWeightCurveItem.setValueText("");
		float lostWeight = UserData.get().getLostWeight(mUid);
		// kgs_value and days_value are format strings that receive the float and int values.
		mLostWeightItem.setValueText(getString(R.string.kgs_value, lostWeight));
		int days = UserData.get().getLocalDays(mUid);
		mPersistDayItem.setValueText(getString(R.string.days_value, days));
	}

	/**
	 * Rechecks plan values after a profile change. It caps the hardness degree, clears crowd type
	 * 5 for gender 0 and raises adults under 140 cm. It also raises the target weight if it is
	 * below the weight at the lowest BMI. Each change is written through the DAOs and shown in its
	 * row.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// targetw is the weight still to lose: the maximum recorded weight minus the target
			// weight, for example 80 - 65 = 15. A target above the maximum gives 0.
			float targetw = Float.valueOf(UserData.get().getMaxWeight(PrefConf.getAccount()))
					- Float.valueOf(mPlan.getTargetWeight());
			if (targetw < 0) {
				targetw = 0;
			}
			int gender = mUser.getGender();
			// The product bm * pal, together with gender, filters the hard_lel labels; heartLevel
			// is how many remain.
			float bm = Formula.getBM(Float.valueOf(mUser.getWeight()), mUser.getHeight(),
					DateTimeUtil.getAge(mUser.getBirthday()), mUser.getGender());
			float pal = Formula.getPAL(mUser.getLabor_level(), mUser.getGender());
			int heartLevel = DataManager
					.getInstance()
					.getStringArray(getResources().getStringArray(R.array.hard_lel), bm * pal,
							gender).size();
			// A saved degree above heartLevel, for example 4 when only 3 options remain, resets
			// the degree to 1. The duration is then recomputed from targetw at degree 1.
			if (mPlan.getDegree() > heartLevel) {

				Dao.getPlanDao().updateDegree(mUid, 1);
				Dao.getPlanDao().updateDuration(mUid,
						Formula.getNeededDays(targetw, 1));
				String degreeString = DataManager.getInstance().getHardnessString(mAct, 1);
				mHardnessItem.setValueText(degreeString);
			}
			// 人群只要涉及性别,和选项
			if ((gender == 0) && mUser.getCrowdType() == 5) {
				Dao.getUserDao().updateCrowdType(mUid, -1);
				mCrowdTypeItem.setValueText(R.string.other);
				// UserData is reloaded so mUser reflects the new crowd type in the checks below.
				UserData.init(mUid);
				mUser = UserData.get().getUser();
			}

			boolean bHeight = false;
			// 身高最低值检测.
			if (mUser.getAge() >= 18) {
				// mUser still holds the old height after updateHeight, so 140 is passed to the
				// check explicitly.
				if (mUser.getHeight() < 140) {
					Dao.getUserDao().updateHeight(mUid, 140);
					mHeightItem.setValueText(140 + getString(R.string.cm));
					bHeight = checkHeightChanged(gender, 140);
				}
			}
			// If the 140 cm check raised nothing, or did not run, the height stored in mUser is
			// checked instead.
			if (!bHeight)
				bHeight = checkHeightChanged(gender, mUser.getHeight());
		}
	};

	/**
	 * Computes the lowest weight as BMI_low * height * height / 10000, with height in cm; for
	 * example 18.5 * 160 * 160 / 10000 = 47.36. If the plan target is below the formatted value,
	 * the target becomes that value and target reduce becomes current weight minus it. The row is
	 * then updated, and the method returns whether it changed anything.
	 */
	private boolean checkHeightChanged(int gender, int height) {
		boolean bH = false;
		double bimLow = DataManager.getInstance().getBmiByAgeMaleAndLow(gender, mUser.getAge(), 0);
		float x1 = (float) (height * bimLow * height / 10000);
		if (Float.valueOf(mPlan.getTargetWeight()) < DataUtils.formateFloat(x1)) {
			Dao.getPlanDao().updateTargetWeight(mUid,
					String.valueOf(DataUtils.formateFloat(x1)));
			Dao.getPlanDao().updateTargetReduce(
					mUid,
					String.valueOf(DataUtils.formateFloat(Float.valueOf(mUser.getWeight())
							- DataUtils.formateFloat(x1))));
			mTargetWeightItem.setValueText(DataUtils.formateFloat(x1) + getString(R.string.kg));
			bH = true;
		}
		return bH;
	}

	/**
	 * Online, it opens avatar capture with the file path from mAvatarMg. Cancelling that dialog or
	 * being offline plays the release animation through cancleTouchAction, and offline also shows
	 * a toast naming the avatar.
	 */
	private void pickAvatar() {
		if (NetWork.isConnected(this)) {
			DialogInterface.OnCancelListener ICancel = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UIHelper.cancleTouchAction(mAvatorImg, 0.8f, 300, null);
				}
			};
			MediaUtils.captureAvatar(mAct, mAvatarMg.getFileSDPath(), ICancel);
			MobclickAgent.onEvent(mAct, "set_face_pic");
		} else {
			UIHelper.cancleTouchAction(mAvatorImg, 0.8f, 300, null);
			String name = getString(R.string.avatar);
			ToastManager.show(mAct, getString(R.string.edit_text_net_disable_msg, name));
		}
	}

	/**
	 * Every intent carries fromview set to PAGE_TAG. Most rows just start an editor screen, the
	 * nickname needs a connection, and logout goes through handleLogout.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent it = new Intent();
		it.putExtra("fromview", PAGE_TAG);
		switch (v.getId()) {
		case R.id.nickname_tv:
			// Without a connection only a toast is shown and no editor opens.
			if (NetWork.isConnected(this)) {
				UserDataManager.openEditNickname(this, mUser.getUid(), mUser.getName());
			} else {
				String name = getString(R.string.nick_name);
				ToastManager.show(mAct, getString(R.string.edit_text_net_disable_msg, name));
			}
			break;
		case R.id.pwd_modify_tv:
			it.setClass(mAct, PasswordChangeActivity.class);
			startActivity(it);
			break;
		case R.id.target_weight__item: {
			it.setClass(mAct, FormulateTargetWeightActivity.class);
			startActivity(it);
		}
			break;
		case R.id.lost_weight_item: {
			// lost_weight_item and weight_curve_item open the same chart screen.
			it.setClass(mAct, WeightChartActivity.class);
			startActivity(it);
		}
			break;
		case R.id.persist_day_item: {
			it.setClass(mAct, WeightCalendarActivity.class);
			startActivity(it);
		}
			break;
		case R.id.gender_item: {
			it.setClass(mAct, FormulateGenderActivity.class);
			it.putExtra("fromview", PAGE_TAG);
			startActivity(it);
		}
			break;
		case R.id.birthday_item: {
			it.setClass(mAct, FormulateBirthdayActivity.class);
			startActivity(it);
		}
			break;
		case R.id.height_item: {
			it.setClass(mAct, FormulateHeightActivity.class);
			startActivity(it);
		}
			break;
		case R.id.waistline_item: {
			it.setClass(mAct, FormulateWaistLineActivity.class);
			// Waistline and hips share one editor screen; the page extra selects which measure it
			// edits.
			it.putExtra("page", "waistline");
			startActivity(it);
		}
			break;

		case R.id.hips_item: {
			it.setClass(mAct, FormulateWaistLineActivity.class);
			it.putExtra("page", "hips");
			startActivity(it);
		}
			break;
		case R.id.weight_curve_item: {
			it.setClass(mAct, WeightChartActivity.class);
			startActivity(it);
		}
			break;
		case R.id.location_item: {
			it.setClass(mAct, UserCenterLocationActivity.class);
			startActivity(it);
		}
			break;
		case R.id.active_item: {
			it.setClass(mAct, FormulateActiveActivity.class);
			startActivity(it);
		}
			break;
		case R.id.hardness_item: {
			it.setClass(mAct, FormulateHardnessActivity.class);
			startActivity(it);
		}
			break;

		case R.id.crowd_type_item: {
			it.setClass(mAct, FormulatePeopleActivity.class);
			startActivity(it);
		}
			break;
		case R.id.diseasetype_item: {
			it.setClass(mAct, FormulateDiseaseActivity.class);
			startActivity(it);
		}
			break;
		case R.id.quitlogonbtn: {

			handleLogout();
		}

			break;
		default:
			break;
		}
	}

	/**
	 * Resets several preference flags and the DIY recipe adjustment before asking how to log out.
	 * checkDataSyncEnable decides whether the quit screen offers a sync.
	 */
	private void handleLogout() {
		PrefConf.setBoolean(PrefConf.SYNCHRONOUS_DIYRECIPE, true);
		RecipeDiyManager.getInstance().resetAdjust();
		PrefConf.setBoolean(PrefConf.SCALE_QUERY, true);
		PrefConf.setUpdateFromOldVer(false);
		boolean syncEnable = DataSyncManager.get().checkDataSyncEnable(
				mUid);
		showLogoutOptionDlg(syncEnable);

	}

	/**
	 * The choice returns under QUITLOGINTAG. ANNAL_DOWNLOAD_COMPLETED is cleared as soon as the
	 * quit screen opens, before the user chooses.
	 */
	void showLogoutOptionDlg(boolean alertSyncData) {
		Intent it = new Intent(this, QuitLoginActivity.class);
		it.putExtra(ISSYNCORNOT, alertSyncData);
		startActivityForResult(it, QUITLOGINTAG);
		PrefConf.setBoolean(PrefConf.ANNAL_DOWNLOAD_COMPLETED, false);
		PrefConf.getBoolean(PrefConf.SYNCHRONOUS_ALARM, true);
	}

	/**
	 * Logs out by disabling alarms, clearing the stored token and switching UserData to the
	 * default user, then opens the login screen with request code LOGIN_REQUEST_CODE. mUid still holds the
	 * logged-out user's id here, because only initData reassigns it.
	 */
	void onLogoutAction() {
		PrefConf.setBoolean(PrefConf.UPDATE_FORECAST, true);
		PrefConf.setBoolean(PrefConf.ANNAL_DOWNLOAD_COMPLETED, false);
		PrefConf.setBoolean(PrefConf.SYNCHRONOUS_ALARM, true);

		// Alarms are switched off for mUid before the token is cleared and UserData moves to the
		// default user.
		SlimAlarms.enableUserAlarms(mAct, mUid, false);
		mIUser.updateToken(mUid, "");
		UserData.initAsDefUser();

		Intent it = new Intent(this, LoginActivity2.class);
		// The extras ask the login screen for MUST_LOGIN mode with its back button hidden.
		// Cancelling that login finishes this screen in onActivityResult.
		PrefConf.setBoolean(PrefConf.RESET_PLAN_MODE, true);
		PrefConf.resetLastPosition(2);
		it.putExtra("login_tag", LoginActivity2.MUST_LOGIN);
		it.putExtra(LoginActivity2.BACK_BTN_GONE_EXTRA, true);
		startActivityForResult(it, LoginActivity2.LOGIN_REQUEST_CODE);

		// Runs after the login screen is launched, still with the old mUid.
		SlimAlarms.disableUserAlarms(mAct, mUid);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Cancels and drops any current dialog before showing a new one, so at most one mProDlg is
	 * held.
	 */
	public void showProDlg(String msg, boolean cancelable) {
		if (null != mProDlg) {
			if (mProDlg.isShowing()) {
				mProDlg.cancel();
			}
			mProDlg = null;
		}
		mProDlg = DialogManager.showProgressDlg(mAct, msg, cancelable);
	}

	/**
	 * Keeps the reference, so a later isShowing check on it returns false.
	 */
	public void cancleProDlg() {
		if (null != mProDlg && mProDlg.isShowing()) {
			mProDlg.cancel();
		}
	}

}
