/*
 * Runs the account-and-password sign-in screen and the chain of background work that follows a
 * sign-in. login checks the input, and startLogin posts the credentials from a worker thread. Each
 * later step is a task whose result comes back as a message to mHandler: bind or download the user
 * info, upload local data, then download the forecast. State moves between the steps only through
 * fields such as token, loginUid, loginUser, loginPlan and serverQa, so those steps must run in
 * that order. Every path ends in finish, which hands loginState and userDataSyncSuccess back to
 * the caller.
 */
package com.cyvofen.android.slimcoach.ui.login;

import com.cyvofen.android.slimcoach.ui.view.guide.ForgetPwdActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.syviza.log.SlimLog;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.exception.AppException;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.alarm.AlarmNetManager;
import com.cyvofen.android.slimcoach.alarm.SlimAlarmManager;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.LoginBean;
import com.cyvofen.android.slimcoach.bean.LoginDataBean;
import com.cyvofen.android.slimcoach.bean.parser.UserSync;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.api.IPlan;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.api.IUserQARelation;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ForecastManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.BindDataService;
import com.cyvofen.android.slimcoach.service.ForecastDownloadTask;
import com.cyvofen.android.slimcoach.service.UploadSelfPlanTask;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;
import com.cyvofen.android.slimcoach.service.UserDataUploadTask;
import com.cyvofen.android.slimcoach.service.UserInfoDownloadTask;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.plan.FormulateGenderActivity;
import com.cyvofen.android.slimcoach.ui.plan.ReasonActivity;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;
import lib.queue.transaction.TransactionConf;
import lib.queue.transaction.gson.parser.LongParser;

/**
 * Screen that listens for clicks and touches on its own views and for third-party platform
 * authorization callbacks.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class LoginActivity2 extends ActivityBase implements
		View.OnClickListener, View.OnTouchListener, PlatformActionListener {

	private String TAG = LoginActivity2.class.getSimpleName();

	private static final int REGISTER_REQUEST_CODE = 0;
	public static final int LOGIN_ERROR = -2;
	public static final int GET_SLIMNUM_TIMES = 2;
	// Limits how many times handleInfoSyncFailedCase downloads the user info again; with 2, the
	// download runs at most three times per activity instance.
	public static final int SYNV_INFO_RETRY_TIMES = 2;
	public static final String SYNC_USER_DATA_EXTRA = "sync_user_data";

	public static final String PAGE_TAG = "Login";
	public static final String PAGE_TAG_1 = "LoginLater";

	// Message codes for mHandler; its switch also handles result codes defined by the task
	// classes.
	public static final int DLG_SHOW = 0;
	public static final int DLG_DISMISS = 1;
	// MAY_CANCEL_LOGIN, MUST_LOGIN and EXPIRED_LOGIN are values of the login_tag extra, not
	// message codes; init treats EXPIRED_LOGIN like MUST_LOGIN, and MUST_LOGIN is the default when
	// the extra is absent.
	public static final int EXPIRED_LOGIN = 2;//session 过期，重新登录
	public static final int MUST_LOGIN = 1;
	public static final int MAY_CANCEL_LOGIN = 0;
	// Passed to the login NetTask's setTimeout in startLogin.
	public static final int LOGIN_REG_TIME_OUT = 15000;
	// Codes sent to thirdPartLoginHandler by authorize and the platform callbacks.
	private static final int MSG_USERID_FOUND = 101;
	private static final int MSG_LOGIN = 102;
	private static final int MSG_AUTH_CANCEL = 103;
	private static final int MSG_AUTH_ERROR = 104;
	private static final int MSG_AUTH_COMPLETE = 105;
	// Written by setResultData on every finish: -1 (Activity.RESULT_OK) when loginState is true,
	// otherwise 0 (RESULT_CANCELED); being static, it stays readable after the activity is gone.
	public static int resultCode = -1;
	public static final String LOGIN_REQUEST_CODE_EXTRA = "request_code";
	public static final String LOGIN_STATE_EXTRA = "login_state";
	public static final String LOGIN_RESULT_EXTRA = "login_result_extra";
	// Used by startMustLogin when the caller passes a request code of zero or less.
	public static final int LOGIN_REQUEST_CODE = 0x3f2;

	public static final String BACK_BTN_GONE_EXTRA = "back_btn_gone";

	// Set to this in onCreate; mHandler checks it for isFinishing before acting on any message.
	Activity mAct;

	private InputMethodManager inputManager;
	public int slimnumReqCount = 0;
	// Only ever incremented, so the retry limit covers the whole life of this activity.
	public int synvInfoRetryCount = 0;

	// Trimmed and lowercased in login, or taken from the register result; it is the key for local
	// user and plan lookups and is written into saved rows.
	private String accountText;
	private String pwdText;

	private RelativeLayout mLoginTouchLayout;
	private EditText mAccountEt;
	private EditText mPwdEt;
	private TextView mForgetTv;
	private TextView mRegFastTv;
	private Button mLogonBtn;

	private ImageView mSinaImg;// 新浪微博登
	private ImageView mQQImg;// QQ 登
	private Button mLoginLaterBtn;

	User loginUser = null;
	// Local user row stored under localUid, loaded by initData; when it is non-null, a successful
	// download offers to import its data.
	User defUser = null;
	Plan defUserPlan = null;
	Plan loginPlan = null;
	// Starts as the stored uid and is replaced by the local row's uid in startLogin or the server
	// id in handleDownloadUserInfoResult.
	int loginUid = PrefConf.getUid();
	int localUid = PrefConf.getLocalUid();

	String loginSlimNum = "1";

	// Update time of the local row for loginUid, compared with the server sync time in
	// handleLoginSuccessNotSyncLocalData; it keeps its old value when no local row exists.
	Long localUpdateTime = 0l;
	// Question-answer string whose entries are separated by semicolons and split into three
	// underscore-separated parts by insertQaValues.
	String serverQa = "";
	// Set from the login response; it decides whether setLoginSuccessPrefInfo switches the stored
	// uid and which result code is returned.
	boolean loginState = false;
	boolean userDataSyncSuccess = false;
	// Starts true; cleared when the downloaded user has a positive height or when a local user is
	// used as a fallback.
	boolean isLackUserInfo = true;

	private String token;
	// Taken unscaled from the local plan in startLogin, or from the server plan multiplied by
	// 1000.
	long planCreateTime = 0;

	DataManager mDataMgr = DataManager.getInstance();
	// The three DAOs are assigned in onCreate before init runs, because init may start a login
	// that reads them.
	IUser<User> mIUser = null;
	IPlan<Plan> mIPlan = null;
	IUserQARelation<UserQARelation> mUserQa = null;

	private ProgressDialog loginProDlg;
	private int mLoginTag = 0;

	// The Handler is built on the thread that creates the activity, so every result handler below
	// runs there. A message arriving once the app is exiting or the activity is finishing is
	// dropped, so late task results never touch views or start screens.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (SlimApp.isExit() || LoginActivity2.this.mAct.isFinishing()) {
				return;
			}
			switch (msg.what) {
			default:
				break;
			case DLG_SHOW:
				showDl((String) msg.obj);
				break;
			case DLG_DISMISS:
				cancleDl();
				if (msg.arg1 == -1)
					sendEmptyMessageDelayed(LOGIN_ERROR, 500l);
				break;
			case LOGIN_ERROR:
				String errorMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errorMsg)) {
					ToastManager.show(mAct, errorMsg);
				}
				break;
			// The success flag is only logged; the user info download starts whether binding
			// worked or not. A null obj would fail on unboxing.
			case BindDataService.BIND_DATA_DONE:
				boolean success = (Boolean) msg.obj;
				SlimLog.i(TAG, "BIND_DATA_DONE: success= " + success);
				downloadUserData();
				break;
			// The forecast result is the last step of every download path, because
			// handleDownloadUserInfoResult always ends by starting the forecast download.
			case ForecastDownloadTask.DOWNLOAD_FORE_RESULT:
				handleForecastResult((String) msg.obj);
				break;
			case UserInfoDownloadTask.DOWNLOAD_RESULT_CODE:
				handleDownloadUserInfoResult(msg);
				break;
			case UserDataUploadTask.SYNC_TASK_DONE_CODE:
				handleUploadLocalDataResult(msg);
				break;
			case UploadSelfinfoTask.UPLOAD_USERINFO:
				handleSyncUserResult(msg);
				break;
			case UploadSelfPlanTask.UPLOAD_USERPLAN:
				handleSyncPlanResult(msg);
				break;
			}
		}
	};

	// Parses the forecast for loginUid. After 500 ms it re-enables the login button and dismisses
	// the progress dialog, which ends the dialog on paths that do not dismiss it earlier. If the
	// activity has finished by then, the handler drops DLG_DISMISS and onDestroy dismisses the
	// dialog instead.
	private void handleForecastResult(String result) {
		ForecastManager.getInstance().parseForecastResult(mAct, result,
				loginUid, false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableLoginBtn(true);
				mHandler.sendEmptyMessage(DLG_DISMISS);
			}
		}, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mAct must be set first, because the handler and every helper use it as the context.
		mAct = this;
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		ActManager.addActivityList(this);
		mIUser = Dao.getUserDao();
		mIPlan = Dao.getPlanDao();
		mUserQa = Dao.getUserQARelationDao();
		// initRes must run before init, because init writes into the views it looks up; init may
		// also call login.
		initRes();
		init();
	}

	/** 授权 */
	private void authorize(Platform plat) {
		// If the platform already holds a valid session with a user id, it signals the handler,
		// shows the id and stops. Otherwise it registers this activity for callbacks and asks the
		// platform for the user profile, whose outcome arrives in onComplete, onError or onCancel.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				thirdPartLoginHandler.sendEmptyMessage(MSG_USERID_FOUND);
				ToastManager.show(this, plat.getName() + userId);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/** 第三方登陆事件处理类 */
	Handler thirdPartLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes before init so that init reads the new extras, which may start an
		// automatic login again.
		super.onNewIntent(intent);
		setIntent(intent);
		init();
	}

	// Handles the UploadSelfinfoTask result. On success, the server timestamp in seconds is stored
	// in milliseconds (1500000000 becomes 1500000000000) with status 0, and sync_time keeps
	// loginUser's current value. Whatever the outcome, it then starts the plan upload, whose
	// result comes back as UPLOAD_USERPLAN.
	private void handleSyncUserResult(Message msg) {
		try {
			LongParser syncParser = (LongParser) msg.obj;
			SlimLog.i(TAG, "handleSyncUserResult: syncParser= " + syncParser);
			String toastMsg = getString(R.string.sync_userinfo_failed);
			if (syncParser != null) {
				boolean synUserResult = syncParser.isSuccess();
				if (synUserResult) {
					// update db
					ContentValues cv = new ContentValues();
					long updateTime = syncParser.getData() * 1000L;
					Log.i(TAG,
							"UploadLocalData updateTime: "
									+ new Date(updateTime).toLocaleString());
					cv.put("update_time", updateTime);
					cv.put("sync_time", loginUser.getSyncTime());
					cv.put("status", 0);
					mIUser.updateByUid(loginUid, cv);
				} else {
					String toastMsg1 = syncParser.getError() != null ? syncParser
							.getError().getMsg() : toastMsg;
					toastErrorMsg(toastMsg1);
				}
			} else {
				toastErrorMsg(toastMsg);
			}

			new UploadSelfPlanTask(mAct, token, mHandler, defUserPlan).start();
		}

		catch (Exception e) {
			SlimLog.e(TAG, e.getMessage());
		}
	}

	// Handles the UploadSelfPlanTask result and, on success, marks the plan and question rows for
	// loginUid as status 0. The success text also goes through toastErrorMsg.
	private void handleSyncPlanResult(Message msg) {
		try {
			LongParser syncParser = (LongParser) msg.obj;
			SlimLog.i(TAG, "handleSyncPlanResult: syncParser= " + syncParser);
			String toastMsg = getString(R.string.sync_userinfo_failed);
			if (syncParser != null) {
				boolean synUserResult = syncParser.isSuccess();
				if (synUserResult) {
					toastMsg = getString(R.string.register_success);
					// update db
					ContentValues cvPlan = new ContentValues();
					cvPlan.put("status", 0);
					mIPlan.updateByUid(loginUid, cvPlan);

					ContentValues cvUserQa = new ContentValues();
					cvUserQa.put("status", 0);
					mUserQa.updateByUid(loginUid, cvUserQa);
				} else {
					toastMsg = syncParser.getError().getMsg();
				}
			}

			toastErrorMsg(toastMsg);
		} catch (Exception e) {
			SlimLog.e(TAG, e.getMessage());
		}

		// This part sits outside the try, so routing and finish happen even if parsing or the
		// database updates threw; isSave is false, so no rows are written again.
		String QaValue = SubmitData.formateQAData(loginUid);
		checkUserInfoGoto(QaValue, loginPlan, false);
		PrefConf.resetLastPosition(7);
	}

	// Handles the UserDataUploadTask result. On success, the user, plan and question rows all get
	// the same server timestamp, and the user's sync_time is set equal to its update_time, so a
	// later login finds no newer local data. With a null result nothing is updated, but routing
	// still runs.
	private void handleUploadLocalDataResult(Message msg) {
		LongParser syncParser = (LongParser) msg.obj;
		SlimLog.i(TAG, "handleUploadDataResult syncParser: " + syncParser
				+ ", loginUser: " + loginUser);
		if (syncParser != null) {
			try {
				boolean synUserResult = syncParser.isSuccess();
				if (synUserResult) {
					toastErrorMsg(getString(R.string.sync_success));
					// update user db
					ContentValues cv = new ContentValues();
					long updateTime = syncParser.getData() * 1000L;
					Log.i(TAG,
							"UploadLocalData updateTime: "
									+ new Date(updateTime).toLocaleString());
					cv.put("update_time", updateTime);
					cv.put("sync_time", updateTime);
					cv.put("status", 0);
					mIUser.updateByUid(loginUid, cv);

					// update plan db
					ContentValues cvPlan = new ContentValues();
					cvPlan.put("update_time", updateTime);
					cvPlan.put("status", 0);
					mIPlan.updateByUid(loginUid, cvPlan);

					ContentValues cvUserQa = new ContentValues();
					cvUserQa.put("update_time", updateTime);
					cvUserQa.put("status", 0);
					mUserQa.updateByUid(loginUid, cvUserQa);
					PrefConf.setSubmitPref(PrefConf.SUBMIT_QUESTION
							+ PrefConf.getUid(), 0);

				} else {
					String msgText;
					if (syncParser.getError() != null) {
						msgText = syncParser.getError().getMsg();
					} else {
						msgText = getString(R.string.sync_userinfo_failed);
					}
					toastErrorMsg(msgText);
				}
			} catch (Exception e) {
				Log.e(TAG, "handleSyncDataResult Exception: " + e);
				e.printStackTrace();
			}
		}
		String QaValue = SubmitData.formateQAData(loginUid);
		checkUserInfoGoto(QaValue, loginPlan, false);
		PrefConf.resetLastPosition(7);
	}

	// The ever-login and login-state preferences are set every time; the stored uid and slim
	// number change only when the server accepted the login.
	void setLoginSuccessPrefInfo() {
		// set Pref login and uid
		PrefConf.setEverLogin(true);
		PrefConf.setLoginState(true);
		if (loginState) {
			setPrefUserInfo();
		}
	}

	// Handles the user info download. A null response or a 4xx/5xx status gives an error toast;
	// for example, 404 becomes "404", which starts with "4". An empty body falls back to a local
	// user for the account whose uid is above 1. A body that parses as a successful UserSync has
	// its user and plan normalized and is then routed on. The forecast download at the end runs on
	// every branch.
	private void handleDownloadUserInfoResult(Message msg) {
		QueueResponce res = (QueueResponce) msg.obj;
		// Set before any branch, so it is set even when the download failed.
		PrefConf.setBoolean("plan_init_enabled", true);
		Log.i(TAG, "Download Userinfo: " + accountText + ", \nres:" + res);
		if (res != null && res.getStatusCode() != 200) {
			Log.w(TAG, "Download Userinfo Error QueueResponce: " + res);
		}
		if (res == null) {
			toastErrorMsg(getString(R.string.login_failed));
		} else {
			String statusCode = String.valueOf(res.getStatusCode());
			String result = res.getJson();
			if (statusCode.startsWith("5") || statusCode.startsWith("4")) {
				toastErrorMsg(getString(R.string.slim_server_error));
			} else {
				if (TextUtils.isEmpty(result)) {
					Log.e(TAG, "download user data json is null ");
					// 服务器返回json为空,判断本地有没有user,有则进入
					loginUser = mIUser.getUserByAccount(accountText);
					if (loginUser != null && loginUser.getUid() > 1) {
						isLackUserInfo = false;
						loginSlimNum = loginUser.getSlimNum();
						loginUid = loginUser.getUid();
						Log.w(TAG, "Had local user uid= " + loginUid
								+ ", accountText= " + accountText);
						setLoginSuccessPrefInfo();
						gotoHadUserAction();
					} else {
						toastErrorMsg(getString(R.string.login_failed));
						Log.e(TAG, "download user data failed !!, json is null !! ");
					}
				} else {
					UserSync userSync = null;
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<UserSync>() {
						}.getType();
						userSync = gson.fromJson(result, type);
					} catch (Exception e) {
						Log.e(TAG, "parse UserSync failed json: " + result);
						e.printStackTrace();
					}
					String errorMsg = null;
					if (userSync != null) {
						userDataSyncSuccess = userSync.isSuccess();
						if (userDataSyncSuccess) {
							// 获取 user 成功
							loginUser = userSync.getData().getUser();
							if (loginUser != null) {
								// A height of 0 or less (none sent) marks the downloaded
								// profile as incomplete.
								isLackUserInfo = loginUser.getHeight() == null || loginUser.getHeight() <= 0;
								loginSlimNum = loginUser.getSlimNum();
								// The server id is copied into uid so that later local rows and
								// preferences are keyed by it.
								loginUid = loginUser.getU_id();
								loginUser.setUid(loginUid);
								loginUser.setAccount(accountText);
								loginUser.setStatus(0);
								// Server times come in seconds and are stored in milliseconds.
								long createTime = loginUser
										.getCreateTime() * 1000;
								loginUser.setCreateTime(createTime);
								loginUser.setUpdateTime(loginUser
										.getUpdateTime() * 1000);
								loginUser.setSyncTime(loginUser.getSyncTime() * 1000);
								SlimLog.i(
										TAG,
										"User created:"
												+ (new Date(createTime))
														.toLocaleString());
								SlimAlarmManager.getInstance().loadNetAlarms(
										mAct, loginUid);
							}
							// ==获取qa
							serverQa = userSync.getData().getQa();
							// 获取 plan
							loginPlan = userSync.getData().getPlan();
							if (loginPlan != null) {
								loginPlan.setUid(loginUid);
								loginPlan.setAccount(accountText);
								planCreateTime = loginPlan.getCreateTime() * 1000;
								loginPlan.setCreateTime(planCreateTime);
								loginPlan.setStatus(0);
								// A weight of "0" on the server user is replaced by the plan's
								// current weight.
								if (loginUser != null && "0".equals(loginUser.getWeight())) {
									loginUser.setWeight(loginPlan
											.getCurrentWeight());
								}
							}
							// Both checks run before any branch reads serverQa or loginPlan;
							// checkServerPlan may set loginPlan to null, which sends
							// checkUserInfoGoto to the questionnaire screens. checkServerQa reads
							// the stored uid before setLoginSuccessPrefInfo switches it.
							checkServerQa();
							checkServerPlan();
							setLoginSuccessPrefInfo();
							// Local data made before this login exists, so the user is asked
							// whether to import it.
							if (defUser != null) {
								showOptionDlg();
							} else {
								// 判断用户 下载创建 基本信息是否完整
								if (isLackUserInfo) {
									handleLackUserInfo();
								} else {
									// 处理是否需要 同步数据
									handleLoginSuccessNotSyncLocalData();
								}
							}
						} else {
							// 获取 user 失败.
							if (userSync.getError() != null) {
								errorMsg = userSync.getError().toString();
							} else {
								errorMsg = getString(R.string.sync_personal_data_failed);
							}
							Log.e(TAG, "INFO SYNC FAILED : result json "
									+ result);
						}
					} else {
						errorMsg = getString(R.string.sync_personal_data_failed);
						Log.e(TAG, "SYNC INFO FAILED: UserSync null, json: " + result);
					}
					if (!TextUtils.isEmpty(errorMsg)) {
						// Every failed parse or failed server result ends here, where a retry may
						// start.
						handleInfoSyncFailedCase(errorMsg);
					}
				}

			}
		}
		downloadForecastData();
	}

	// Stores the new uid and slim number, initializes UserData for loginUid, and copies the sport
	// info rows from localUid to loginUid.
	private void setPrefUserInfo() {
		PrefConf.setUid(loginUid);
		PrefConf.setSlimNum(loginSlimNum);
		Log.d(TAG, "prefer loginSlimNum= " + loginSlimNum + ", loginUid= "
				+ loginUid);
		UserData.init(loginUid);
		RecipeData.getInstance().insertSubmitColum();// 新增Recipe
		AlarmNetManager.getInstance().insertSubmitColum();
		Dao.getSportInfoDao().cloneByUid(localUid, loginUid);
	}

	private void handleLackUserInfo() {
		Log.w(TAG, "## lack user info !! accountText: " + accountText);
		// Stores the incomplete profile, then routes with isSave true, so the server question data
		// is written locally.
		UserDataManager.saveLackUserInfo(mAct, null, accountText, token);
		checkUserInfoGoto(serverQa, loginPlan, true);
	}

	// Uploads when the local row for loginUid is newer than the server sync time: local 2000
	// against server 1500 uploads. A local time of 0 or an older one means the server user is
	// saved over the local row and the screen is routed. With no server user, the choice depends
	// only on isLackUserInfo.
	private void handleLoginSuccessNotSyncLocalData() {
		if (null != loginUser) {
			long syncTime = loginUser.getSyncTime();
			User user = Dao.getUserDao().getUserByID(loginUid);
			if (null != user) {
				localUpdateTime = user.getUpdateTime();
			}
			if (localUpdateTime != 0 && localUpdateTime > syncTime) {
				syncUserInfoToNet(loginUser, loginPlan);// 同步用户info
			} else {
				setAgeIfEmpty();
				loginUser.setAccount(accountText);
				loginUser.setToken(token);
				loginUser.setSlimnum(loginSlimNum);
				loginUser.setUid(loginUid);
				mIUser.saveUser(loginUser);
				checkUserInfoGoto(serverQa, loginPlan, true);
			}
		} else if (isLackUserInfo) {
			handleLackUserInfo();
		} else {
			setAgeIfEmpty();
			checkUserInfoGoto(serverQa, loginPlan, true);
		}
	}

	// If startLogin found a local plan for the account, the user goes straight on as an existing
	// user. Otherwise the info download is retried until SYNV_INFO_RETRY_TIMES is reached, and
	// after that only the message is shown.
	private void handleInfoSyncFailedCase(String msgText) {
		if (loginPlan != null) {
			Log.i(TAG, "INFO SYNC FAILED, userHadPlan: " + loginPlan);
			gotoHadUserAction();
		} else {
			SlimLog.v(TAG, "SYNC FAILED : synvInfoRetryCount = "
					+ synvInfoRetryCount);
			if (synvInfoRetryCount < SYNV_INFO_RETRY_TIMES) {
				synvInfoRetryCount++;
				downloadUserData();
			} else {
				if (!TextUtils.isEmpty(msgText)) {
					toastErrorMsg(msgText);
				}
			}
		}
	}

	// Writes the new token and account onto the local row for loginUid, then closes the screen.
	private void gotoHadUserAction() {
		ContentValues cv = new ContentValues();
		cv.put("token", token);
		cv.put("account", accountText);
		mIUser.updateByUid(loginUid, cv);
		PrefConf.resetLastPosition(7);
		finish();
	}

	// Goes through mHandler so that calls from the login worker thread show their toast on the
	// handler's thread; an empty text shows nothing.
	private void toastErrorMsg(String msgText) {
		Message toastMsg = mHandler.obtainMessage(LOGIN_ERROR);
		toastMsg.obj = msgText;
		toastMsg.sendToTarget();
	}

	// Fills an empty serverQa from local data: first from the question rows of the uid stored in
	// preferences, then from those of localUid; if both are empty, it stays empty.
	void checkServerQa() {
		if (TextUtils.isEmpty(serverQa)) {
			String defQa = SubmitData.formateQAData(localUid);
			String hadQa = SubmitData.formateQAData(PrefConf.getUid());

			if (!TextUtils.isEmpty(hadQa)) {
				serverQa = hadQa;
			} else {
				if (!TextUtils.isEmpty(defQa)) {
					serverQa = defQa;
				}
			}
		}
	}

	// Picks the first non-empty target weight that is not "0": the server plan's, then the default
	// plan's, then loginPlan's again, and recomputes the target reduction from it. For example,
	// server "0" and default "55" give target 55. If none qualifies, loginPlan becomes null.
	void checkServerPlan() {
		if (loginPlan != null) {
			String targetWet = loginPlan.getTargetWeight();
			String defTargetWet = "";
			if (defUserPlan != null) {
				defTargetWet = defUserPlan.getTargetWeight();
			}

			String hadTargetWet = "";
			if (loginPlan != null) {
				hadTargetWet = loginPlan.getTargetWeight();
			}
			if (!TextUtils.isEmpty(targetWet) && !"0".equals(targetWet)) {
				loginPlan.setTargetReduce(getTargetReduce(loginPlan));
			} else {
				if (!TextUtils.isEmpty(defTargetWet) && !"0".equals(defTargetWet)) {
					loginPlan.setTargetWeight(defTargetWet);
					loginPlan.setTargetReduce(getTargetReduce(loginPlan));
				} else {
					if (!TextUtils.isEmpty(hadTargetWet) && !"0".equals(hadTargetWet)) {
						loginPlan.setTargetWeight(hadTargetWet);
						loginPlan.setTargetReduce(getTargetReduce(loginPlan));
					} else {
						loginPlan = null;
					}
				}
			}
		}
	}

	// The reduction is DataUtils.caculateDiff of the plan's initial weight and its target weight.
	String getTargetReduce(Plan plan) {
		return DataUtils.caculateDiff(plan.getInitialWeigth(), plan.getTargetWeight());
	}

	// Records whether question data exists, then routes. With no plan, it goes to the gender
	// screen if question rows exist for the stored uid, and to the reason screen if not. With a
	// plan, it only saves it, and only when isSave is true. insertQaValues reads the serverQa
	// field, not this parameter. It always finishes.
	protected void checkUserInfoGoto(String serverQa, Plan serverPlan, boolean isSave) {

		if (TextUtils.isEmpty(serverQa)) {
			PrefConf.setBoolean(PrefConf.IS_SLIMREASON_DONE, false);
		} else {
			PrefConf.setBoolean(PrefConf.IS_SLIMREASON_DONE, true);
		}

		if (serverPlan == null) {
			if (isSave) {
				insertQaValues();
			}
			Log.w(TAG, "server plan is null, to done !! ");
			List<UserQARelation> userQARelations = Dao
					.getUserQARelationDao().getByUid(PrefConf.getUid());
			if (userQARelations != null && !userQARelations.isEmpty()) {
				Intent intent = new Intent(mAct, FormulateGenderActivity.class);
				intent.putExtra("fromview", PAGE_TAG);
				mAct.startActivity(intent);
			} else {
				Intent intent = new Intent(mAct, ReasonActivity.class);
				intent.putExtra("fromview", PAGE_TAG);
				mAct.startActivity(intent);
			}
		} else {
			try {
				PrefConf.resetLastPosition(7);
				if (isSave) {
					insertQaValues();
					mIPlan.save(serverPlan);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.e(TAG, "checkUserInfoGoto: loginState= " + loginState);
		finish();
	}

	void initRes() {
		// initBase from ActivityBase must run first, since mBack and mHeadTv are used right after.
		initBase();
		mBack.setOnClickListener(this);
		mHeadTv.setText(R.string.logon);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLoginTouchLayout = (RelativeLayout) findViewById(R.id.login_touch_rl);
		mAccountEt = (EditText) findViewById(R.id.account);
		mPwdEt = (EditText) findViewById(R.id.pwd);
		mForgetTv = (TextView) findViewById(R.id.forgetpwd_tv);
		mRegFastTv = (TextView) findViewById(R.id.register_tv);
		mForgetTv.setOnClickListener(this);
		mRegFastTv.setOnClickListener(this);
		// The shared header action button acts as the login button here.
		mLogonBtn = (Button) findViewById(R.id.action_btn_3);
		mLogonBtn.setVisibility(View.VISIBLE);
		mLogonBtn.setText(getString(R.string.finish));
		mLogonBtn.setOnClickListener(this);
		mLoginTouchLayout.setOnTouchListener(this);
		mSinaImg = (ImageView) findViewById(R.id.weibo_img);
		mQQImg = (ImageView) findViewById(R.id.qq_img);
		mSinaImg.setOnClickListener(this);
		mQQImg.setOnClickListener(this);
		mLoginLaterBtn = (Button) findViewById(R.id.login_later_btn);
		mLoginLaterBtn.setOnClickListener(this);
	}

	void init() {
		// The visibility changes are posted, so they run after the layout is set and after init
		// returns.
		mLoginTag = getIntent().getIntExtra("login_tag", MUST_LOGIN);
		if (mLoginTag == MAY_CANCEL_LOGIN) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mLoginLaterBtn.setVisibility(View.VISIBLE);
					mBack.setVisibility(View.GONE);
				}
			});
		} else if (mLoginTag == MUST_LOGIN || mLoginTag == EXPIRED_LOGIN) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mLoginLaterBtn.setVisibility(View.GONE);
					if (getIntent().getBooleanExtra(
							BACK_BTN_GONE_EXTRA, false)) {
						mBack.setVisibility(View.GONE);
					} else {
						mBack.setVisibility(View.VISIBLE);
					}

				}
			});
		}

		String account = getIntent().getStringExtra("login_account");
		String pwd = getIntent().getStringExtra("login_pwd");
		// An account extra that is empty or equal to "1" is ignored in favour of the stored
		// account, which itself is used only if it is not "1"; the cursor then goes to the
		// password field.
		if (TextUtils.isEmpty(account) || "1".equals(account.trim())) {
			String defAccount = PrefConf.getPrefAccount();
			if (!TextUtils.isEmpty(defAccount)
					&& !"1".equals(defAccount.trim())) {
				mAccountEt.setText(defAccount);
				mPwdEt.requestFocus();// 游标至于到密码输入框
			}

		} else {
			mAccountEt.setText(account);
		}
		if (!TextUtils.isEmpty(pwd)) {
			mPwdEt.setText(pwd);
		}

		// Logs in at once only when both extras are present; login only starts a thread, and its
		// results arrive as handler messages after init returns.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
			login();
		}

		// Runs after login starts but before any result message is handled, so defUser and
		// defUserPlan are loaded before the download handlers read them.
		initData();
	}

	void initData() {
		defUser = mIUser.getUserByID(localUid);
		defUserPlan = mIPlan.getPlanByUid(localUid);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first so the base class can handle its own views.
		switch (v.getId()) {

		case R.id.action_btn_3:
			login();
			break;

		case R.id.forgetpwd_tv:
			startActivity(new Intent(mAct, ForgetPwdActivity.class));
			break;

		case R.id.register_tv:
			Intent intent = new Intent(mAct, RegisterActivity.class);
			startActivityForResult(intent, REGISTER_REQUEST_CODE);
			break;
		case R.id.weibo_img:
			authorize(new SinaWeibo(mAct));
			break;
		// Goes to the questionnaire screens for the stored uid without finishing this screen.
		case R.id.login_later_btn:
			// 稍后登陆
			List<UserQARelation> userQARelations = Dao.getUserQARelationDao()
					.getByUid(PrefConf.getUid());
			if (userQARelations != null && !userQARelations.isEmpty()) {
				Intent intent1 = new Intent(mAct, FormulateGenderActivity.class);
				intent1.putExtra("fromview", PAGE_TAG_1);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(mAct, ReasonActivity.class);
				intent1.putExtra("fromview", PAGE_TAG_1);
				startActivity(intent1);
			}
			break;

		case R.id.back:
			// Only a login that may be cancelled goes through cancelLogin; other modes simply
			// finish with the current loginState.
			if (mLoginTag == MAY_CANCEL_LOGIN) {
				cancelLogin();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REGISTER_REQUEST_CODE:
			handleRegisterDoneResult(resultCode, data);
			break;
		default:
			break;
		}
	}

	// Acts only on result code 2000 with non-null data; any other result leaves the screen as it
	// is. The local token shadows the field, so the registration token is not stored by this
	// method. After routing to the tab screen or the reason screen, it closes the login screen.
	private void handleRegisterDoneResult(int resultCode, Intent data) {
		if (2000 == resultCode) {
			if (data != null) {
				accountText = data.getStringExtra("register_account");
				pwdText = data.getStringExtra("register_pwd");
				String token = data.getStringExtra("token");
				int slimNum = data.getIntExtra("registerSlimnum", -1);
				boolean syncDataMode = data.getBooleanExtra("syncDataMode",
						false);
				data.getBooleanExtra("syncDataResult", false);
				int resultState = data.getIntExtra("registerResultState", 0);
				SlimLog.i(TAG,
						"register result: account=" + accountText
								+ ",slimNum=" + slimNum + ",resultState="
								+ resultState + ",syncDataMode="
								+ syncDataMode);
				if (resultState == 0) {
					Log.e(TAG, "register failed !! ");
				}
				// Without a slim number, the registered credentials are put back into the fields
				// so the user can log in by hand.
				if (slimNum <= 0) {
					Log.i(TAG, "failed requestSlimNum, odwnload user data ");
					mAccountEt.setText(accountText);
					mPwdEt.setText(pwdText);
				}

				if (syncDataMode) {
					ActManager.startTab(mAct);
				} else {
					PrefConf.setBoolean(PrefConf.IS_SLIMREASON_DONE, false);
					ToastManager.show(mAct, R.string.user_info_lack_msg);
					Intent intent = new Intent(mAct, ReasonActivity.class);
					intent.putExtra("fromview", "Login");
					mAct.startActivity(intent);
				}

				PrefConf.setBoolean("plan_init_enabled", true);
				finish();
			}
		}
	}

	// Dismisses any progress dialog, resets the last position only for a login that may be
	// cancelled, and finishes; the start mode is only logged.
	private void cancelLogin() {
		mHandler.sendEmptyMessage(DLG_DISMISS);
		int mode = getIntent().getIntExtra("start_mode", 0);
		SlimLog.i(TAG, "cancelLogin mode= " + mode);
		if (mLoginTag == MAY_CANCEL_LOGIN) {
			PrefConf.resetLastPosition(2);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// cancelLogin already finishes the screen; the key event still goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// 拦截 返回键
			cancelLogin();
		}			
		return super.onKeyDown(keyCode, event);
	}


	void login() {
		try {
			// The account is lowercased before checks and lookups, so local rows are matched
			// without regard to case.
			accountText = mAccountEt.getText().toString().trim().toLowerCase();
			pwdText = mPwdEt.getText().toString().trim();

			// Checks in order: empty account, empty password, account format, password format;
			// only the first failure is shown.
			if (TextUtils.isEmpty(accountText)) {
				toastErrorMsg(getString(R.string.account_null_msg));
			} else if (TextUtils.isEmpty(pwdText)) {
				toastErrorMsg(getString(R.string.enter_password));
			} else {
				if (SlimUtils.isValidAccount(accountText)) {
					if (SlimUtils.isValidPwd(pwdText)) {
						startLogin();
					} else {
						toastErrorMsg(getString(R.string.pwd_format_error));
					}
				} else {
					toastErrorMsg(getString(R.string.account_notcorrect));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Without a network it only shows a toast. Otherwise it disables the button and shows the
	// dialog through the handler, then on a worker thread looks up the local user and plan, makes
	// a blocking POST, and calls handleLoginResult on that same worker thread.
	private void startLogin() {
		if (NetWork.isConnected(mAct)) {
			enableLoginBtn(false);
			startShowDlg(getString(R.string.login_trying));
			new Thread(new Runnable() {
				@Override
				public void run() {
					PrefConf.setPrefAccount(accountText);
					loginUser = mIUser.getUserByAccount(accountText);
					loginPlan = mIPlan.getPlanByAccount(accountText);
					if (loginUser != null) {
						loginUid = loginUser.getUid();
						Log.i(TAG, "local user: " + loginUser.getAccount()
								+ ",uid: " + loginUid);
					}
					if (loginPlan != null) {
						Log.i(TAG, "local plan: " + loginPlan.getAccount()
								+ ",uid: " + loginUid);
						// The local plan's create time is kept unscaled here.
						planCreateTime = loginPlan.getCreateTime();
					}
					Map<String, String> param = new HashMap<String, String>();
					param.put("account", accountText);
					param.put("password", pwdText);
					String url = ServerUrl.siteUrl + ServerUrl.login;
					NetTask task = new NetTask(mAct, SlimAuth
							.getHttpHeader(mAct), false);
					task.setTimeout(LOGIN_REG_TIME_OUT);
					QueueResponce res = task.doPost(url, param, false);
					handleLoginResult(res);
				}
			}).start();
		} else {
			toastErrorMsg(getString(R.string.login_nonetwork));
		}
	}

	// Posted so it can be called from the worker thread.
	void enableLoginBtn(final boolean enable) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLogonBtn.setEnabled(enable);
			}
		});
	}

	// Confirm imports the local default data into the logged-in account and uploads it. Cancel
	// takes the path without importing. It is only called when defUser is non-null, which the
	// confirm branch relies on.
	void showOptionDlg() {
		String title = getString(R.string.ask_sync);
		String comfirmText = getString(R.string.import_data);
		String cancelText = getString(R.string.sync_ingore);
		OnConfirmListener IConfirm = new OnConfirmListener() {
			@Override
			public void onConfirm(View v, int id, Object obj) {
				// When the uids differ, rows already stored under loginUid are deleted before
				// importData, so the import does not leave two sets of rows.
				if (loginUid != localUid) {
					mIUser.deleteByUID(loginUid);
					mIPlan.deleteByUID(loginUid);
					mUserQa.deleteByUID(loginUid);
					Dao.getUserQARelationDao().deleteByUID(loginUid);
					Dao.importData(localUid, loginUid);
				}

				ContentValues cv = new ContentValues();
				cv.put("account", accountText);
				cv.put("token", token);
				cv.put("slimnum", loginSlimNum);
				cv.put("u_id", loginUid);
				// Status -1 marks the rows as not uploaded; the upload result handlers set it back
				// to 0 on success.
				cv.put("status", -1);
				if (loginUser != null) {
					cv.put("name", loginUser.getName());
					cv.put("avatar", loginUser.getAvatarUrl());
					cv.put("stars", loginUser.getStars());
					cv.put("create_time", loginUser.getCreateTime());
					defUser.setCreateTime(loginUser.getCreateTime());
				}
				// Moves the default user's row to loginUid by rewriting its u_id; plan and
				// question rows are moved the same way below.
				int uCount = mIUser.update(cv, "u_id=" + localUid);

				ContentValues cvPlan = new ContentValues();
				cvPlan.put("u_id", loginUid);
				cvPlan.put("account", accountText);
				cvPlan.put("status", -1);
				if (loginPlan != null) {
					cvPlan.put("create_time", loginPlan.getCreateTime());
					if (defUserPlan != null) {
						defUserPlan.setCreateTime(loginPlan.getCreateTime());
					}
				}
				int pCount = mIPlan.update(cvPlan, "u_id=" + localUid);

				ContentValues cvQa = new ContentValues();
				cvQa.put("u_id", loginUid);
				cvQa.put("status", -1);
				int qCount = mUserQa.update(cvQa, "u_id=" + localUid);

				SlimLog.i(TAG, "Import data to loginUid=" + loginUid
						+ ",localUid=" + localUid + ",uCount=" + uCount
						+ ",pCount=" + pCount + ",qCount=" + qCount);
				
				// Reads the moved rows back, so the upload sends what is now stored under
				// loginUid.
				loginUser = mIUser.getUserByID(loginUid);
				loginPlan = mIPlan.getPlanByUid(loginUid);
				syncUserInfoToNet(loginUser, loginPlan);
			}
		};
		DialogInterface.OnCancelListener ICancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				handleLoginSuccessNotSyncLocalData();
			}
		};
		DialogManager.showAlertDlg(mAct, title, null, comfirmText, cancelText,
				IConfirm, ICancel);
	}

	// With an age below 7 and a birthday, the age is computed from the birthday. With an age of 7
	// or more and no birthday, a birthday is made up from the current year: age 30 in year Y gives
	// (Y−30)-01-01.
	void setAgeIfEmpty() {
		if (null != loginUser) {
			String birthday = loginUser.getBirthday();
			if (loginUser.getAge() < 7 && !TextUtils.isEmpty(birthday)) {
				loginUser.setAge(DateTimeUtil.getAge(birthday));
			} else if (loginUser.getAge() >= 7 && TextUtils.isEmpty(birthday)) {
				int year = Calendar.getInstance().get(Calendar.YEAR)
						- loginUser.getAge();
				loginUser.setBirthday(year + "-01-01");
			}
		}
	}

	// Goes through the handler so the worker thread can ask for the dialog.
	private void startShowDlg(String infoText) {
		Message msg = mHandler.obtainMessage(DLG_SHOW);
		msg.obj = infoText;
		msg.sendToTarget();
	}

	/**
	 * 显示对话框
	 */
	public void showDl(String msg) {
		// Any dialog already showing is replaced, so only the newest text is visible; exceptions
		// are swallowed.
		try {
			if (loginProDlg != null && loginProDlg.isShowing()) {
				loginProDlg.dismiss();
				loginProDlg = null;
			}
			if (loginProDlg == null || !loginProDlg.isShowing()) {
				loginProDlg = DialogManager.showProgressDlg(mAct, msg, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 取消对话框显示
	 */
	public void cancleDl() {
		// The reference is kept after dismissing, and onDestroy dismisses it again.
		try {
			if (loginProDlg != null && loginProDlg.isShowing()) {
				loginProDlg.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Does nothing when serverQa is empty, so existing rows stay. Otherwise it replaces the
	// question rows of the stored uid. Only three-part entries are inserted, using the first part
	// as an integer qid and the second as the number: "3_2_a;5_1_b" inserts (3, "2") and (5, "1").
	// A non-numeric first part throws NumberFormatException.
	void insertQaValues() {
		if (!TextUtils.isEmpty(serverQa)) {
			Dao.getUserQARelationDao().deleteByUID(PrefConf.getUid());
			String[] qaString = serverQa.split(";");
			for (int i = 0, length = qaString.length; i < length; i++) {
				String[] qaOne = qaString[i].split("_");
				if (qaOne.length == 3) {
					int qid = Integer.valueOf(qaOne[0]);
					String number = qaOne[1];
					mDataMgr.insertReasonValues(mAct, number, qid, 0);
				}
			}
			PrefConf.setSubmitPref(PrefConf.SUBMIT_QUESTION
					+ PrefConf.getUid(), 0);
		}
	}

	private void handleLoginResult(QueueResponce res) {
		// Runs on the login worker thread, so it checks again whether the screen is still live
		// before doing anything.
		if (SlimApp.isExit() || LoginActivity2.this.mAct.isFinishing()) {
			mHandler.sendEmptyMessage(DLG_DISMISS);
			return;
		}
		// A null response leaves json empty, which leads to the login_failed branch below.
		String json = "";
		if (res != null) {
			json = res.getJson();
			int statusCode = res.getStatusCode();
			if (statusCode != 200) {
				AppException.makeErrorToast(mAct, 3, statusCode);
				mHandler.sendEmptyMessage(DLG_DISMISS);
				enableLoginBtn(true);
				Log.e(TAG, "Login statusCode " + statusCode + ", json: "
						+ json);
				return;
			}
		}

		LoginBean loginBean = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<LoginBean>() {
				}.getType();
				loginBean = gson.fromJson(json, type);

			} catch (Exception e) {
				Log.e(TAG, " ## PARSE FAILED Exception: " + e + ", json: "
						+ json);
				e.printStackTrace();
			}
			Log.i(TAG, "LOGIN account: " + accountText + ",loginBean="
					+ loginBean);
			if (loginBean != null) {
				loginState = loginBean.isSuccess();
				if (loginState) {
					// 获取token
					LoginDataBean ldb = loginBean.getData();
					// The token is stored in preferences and in TransactionConf before any task
					// starts, so later requests use it.
					token = ldb.getToken();
					PrefConf.setAccount(accountText);
					PrefConf.setToken(token);
					TransactionConf.setToken(mAct, token);

					// A needBind value of 1 runs the bind service first; its BIND_DATA_DONE
					// message then starts the download.
					if (1 == ldb.getNeedBind()) {
						new BindDataService(mAct, token, 0, mHandler).start();
					} else {
						downloadUserData();
					}
				} else {
					PrefConf.setLoginState(false);
					String errorMsg;
					if (loginBean.getError() != null) {
						errorMsg = loginBean.getError().getMsg();
						if (errorMsg.contains("BusinessException")) {
							errorMsg = getString(R.string.server_busy);
						}
					} else {
						errorMsg = getString(R.string.server_error);
					}
					mHandler.sendEmptyMessage(DLG_DISMISS);
					toastErrorMsg(errorMsg);
					SlimLog.e(TAG, " ##  LOGIN FAILED : result= " + json);
					enableLoginBtn(true);
				}
			} else {
				mHandler.sendEmptyMessage(DLG_DISMISS);
				toastErrorMsg(getString(R.string.login_failed));
				SlimLog.e(TAG, " ##  LOGIN FAILED Parse bean is null, result= "
						+ json);
				enableLoginBtn(true);
			}
		} else {
			Log.e(TAG, " ## LOGIN FAILED: return Json is null !! ");
			toastErrorMsg(getString(R.string.login_failed));
			mHandler.sendEmptyMessage(DLG_DISMISS);
			enableLoginBtn(true);
		}
	}

	/** 从服务器下载用户 info 数据 */
	private void downloadUserData() {
		// Its result returns to mHandler as UserInfoDownloadTask.DOWNLOAD_RESULT_CODE.
		new UserInfoDownloadTask(mAct, mHandler).start();
	}

	private void downloadForecastData() {
		new ForecastDownloadTask(this, mHandler).start();
	}

	// If the user's uid has question data, everything goes up in one UserDataUploadTask. Otherwise
	// only the profile is uploaded, and its handler then starts the plan upload.
	private void syncUserInfoToNet(User user, Plan plan) {
		String dataReason = SubmitData.formateQAData(user.getUid());
		if (!TextUtils.isEmpty(dataReason)) {
			new UserDataUploadTask(mAct, mHandler, user, plan).start();
		} else {
			new UploadSelfinfoTask(mAct, token, mHandler, user).start();
		}
	}

	@Override
	protected void onDestroy() {
		Log.w(TAG, "onDestroy loginState: " + loginState);
		if (null != loginProDlg) {
			loginProDlg.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Every exit goes through here: the keyboard is hidden, then the result is set before
		// super.finish so the caller receives it.
		View focusView = getCurrentFocus();
		if (focusView != null) {
			inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		setResultData();
		super.finish();
	}

	// Returns the launching Intent with a Bundle under LOGIN_RESULT_EXTRA that holds the login
	// state and whether the user data download succeeded.
	private void setResultData() {
		resultCode = loginState ? -1 : 0;
		Log.i(TAG, "login result: " + loginState + ", resultCode= "
				+ resultCode);
		Intent data = getIntent();
		Bundle bundle = new Bundle();
		bundle.putBoolean(LOGIN_STATE_EXTRA, loginState);
		bundle.putBoolean(SYNC_USER_DATA_EXTRA, userDataSyncSuccess);
		data.putExtra(LOGIN_RESULT_EXTRA, bundle);
		setResult(resultCode, data);
	}

	public static void startMustLogin(Activity act, int requestCode) {
		// A code of zero or less is replaced by LOGIN_REQUEST_CODE (0x3f2, which is 1010).
		requestCode = requestCode <= 0 ? LOGIN_REQUEST_CODE : requestCode;
		Intent intentLogin = new Intent(act, LoginActivity2.class);
		intentLogin.putExtra("login_tag", MUST_LOGIN);
		act.startActivityForResult(intentLogin, requestCode);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the background layout hides the keyboard for the focused view; returning
		// false lets the event go on.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mAct.getCurrentFocus() != null
					&& mAct.getCurrentFocus().getWindowToken() != null) {
				IBinder binder = getCurrentFocus().getWindowToken();
				inputManager
						.hideSoftInputFromWindow(binder, 2);
			}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only callbacks whose action code is 8 are forwarded to thirdPartLoginHandler.
		if (action == 8) {
			thirdPartLoginHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == 8) {
			thirdPartLoginHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);
			ToastManager.show(mAct, "get user message success!");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8) {
			thirdPartLoginHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action code, not only 8.
		t.printStackTrace();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library records when this screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
