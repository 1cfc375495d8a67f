/*
 * Runs the sign-in screen. login() posts the trimmed account and password to the login URL on a
 * worker thread, and the reply comes back through post(). A successful reply may first bind data,
 * then downloads the user's profile. Background tasks report through mHandler, which drops every
 * message once the app is exiting or the screen is finishing. handleResult compares the server
 * user with a local default user and a local copy for the same uid, keeping the shared state in
 * fields read later by the import dialog's callbacks. On the success paths,
 * startJumpDependsOnWholeness or startJump then picks the next screen from the answers, the plan
 * and the nextView extra read in init().
 */
package com.cyvofen.android.slimcoach.ui.login;

import com.cyvofen.android.slimcoach.ui.view.guide.ForgetPwdActivity;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.syviza.transaction.NetTask;
import com.syviza.transaction.Observer;
import com.syviza.transaction.gson.parser.LongParser;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.bean.LoginBean;
import com.cyvofen.android.slimcoach.bean.LoginDataBean;
import com.cyvofen.android.slimcoach.bean.party.SlimNumBean;
import com.cyvofen.android.slimcoach.bean.userinfo.PersonalInfo;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;

import com.cyvofen.android.slimcoach.bean.parser.UserSync;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.TaskManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.BindDataService;
import com.cyvofen.android.slimcoach.service.SlimNumAsynTask;
import com.cyvofen.android.slimcoach.service.UserDataSyncTask;
import com.cyvofen.android.slimcoach.service.UserInfoSync;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.common.RecordWeightActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulatePeopleActivity;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.ui.plan.ReasonActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeActivity;
import com.cyvofen.android.slimcoach.ui.task.StageActivity;
import com.cyvofen.android.slimcoach.ui.task.TaskListActivity;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 *
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends ActivityBase implements View.OnClickListener, Observer, View.OnTouchListener {
	
	
	private ImageButton mBack;//back按钮
	private TextView mHeadText;//head文字
	
	private EditText mAccount;//输入的账号
	private EditText mPwd;//输入的密码
	private TextView mForget, mLogFast;
	private Button mJumpOff;//跳过，取消按钮
	private Button mLogon;//登录按钮
	/**
	 * Holds the trimmed, lower-cased account and trimmed password captured by login(), or the
	 * values returned by registration. mAccountStr is later written into each user row saved for
	 * this login.
	 */
	private String mAccountStr, mPwdStr;

	private RelativeLayout mLoginTouchLayout;
	
	private InputMethodManager inputManager;//输入法管理
	
	private static final int REGISTER_REQUEST_CODE = 0;//注册请求码
	
	//发送消息
	public static final int DLG_SHOW = 0;//弹出dialog
	public static final int DLG_DISMISS = 1;//取消
	public static final int LOGIN_ERROR = -2;//错误
	public static final int GET_SLIMNUM_TIMES = 2;//获取slimnum次数
	/**
	 * Counts slim-number replies handled by handleSlimNumResult, whether they succeed or fail.
	 * Because it is compared against GET_SLIMNUM_TIMES (2), one failure retries (count 1 < 2) and
	 * the second failure gives up.
	 */
	public int slimnumReqCount = 0;
	public static final int SYNV_INFO_RETRY_TIMES = 2;
	/**
	 * Used as the activity result code in setFinishResultData. Its value, -1, equals
	 * Activity.RESULT_OK, and a DLG_DISMISS whose arg1 carries it also schedules a LOGIN_ERROR
	 * toast.
	 */
	public static final int LOGIN_RESULT_CODE = -1;
	
	/**
	 * Incremented by handleInfoSyncFailedCase. With SYNV_INFO_RETRY_TIMES at 2, counts 0 and 1
	 * retry the profile download and count 2 shows the error, so there are three attempts in all.
	 */
	public int synvInfoRetryCount = 0;

	/**
	 * These snapshots are loaded in handleResult and read again by the option dialog's callbacks,
	 * so they must stay set until the user answers that dialog.
	 */
	User userHad = null;//本地用户
	User userDef = null;//默认用户
	Plan userDefPlan = null;//默认用户的分析结果
	Plan userHadPlan = null;//本地用户的分析结果
	/**
	 * Compared with the local user's sync time. A server time equal to or newer than the local one
	 * stores the server copy; an older one uploads the local data instead.
	 */
	Long serverTime = 0L;//服务器时间
	/**
	 * Replaced by local answers in checkServerQa when the server sends none, and parsed into
	 * question rows by insertQaValues.
	 */
	String serverQa = "";//服务器答案
	/**
	 * Set to null by checkServerPlan when no usable target weight exists, which later sends the
	 * user to FormulatePeopleActivity.
	 */
	Plan serverPlan = null;//服务器的分析结果

	/**
	 * Result of the last parsed login reply, handed back to the caller by setFinishResultData.
	 */
	boolean loginResultState = false;

	DataManager mDataMgr = DataManager.getInstance();//数据管家
	
	User userServer = null;//服务器用户信息

	/**
	 * The handler is created with the activity on the main thread, so tasks given this handler
	 * deliver their results to the UI thread here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignoring messages after exit or finish keeps dialogs and screen changes from being
			// made on a closing activity.
			if (SlimApp.isExit() || isFinishing()) {
				return;
			} 
			switch (msg.what) {
				case DLG_SHOW:
					String msgInfoShow = (String) msg.obj;
					showDl(msgInfoShow);
					break;
				case DLG_DISMISS:
					cancleDl();
					int result = msg.arg1;
					// Only a dismiss whose arg1 equals LOGIN_RESULT_CODE adds the generic failure
					// toast, delayed 500 ms so it follows the dialog closing. sendEmptyMessage
					// leaves arg1 at 0, so those dismissals show no toast.
					if (result == LOGIN_RESULT_CODE) {
						sendEmptyMessageDelayed(LOGIN_ERROR, 500);
					}
					break;
				case LOGIN_ERROR:
					String errorMsg = (String) msg.obj;
					// Null or empty text falls back to the generic login-failed string.
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = getString(R.string.login_failed);
					}
					ToastManager.show(LoginActivity.this, errorMsg);
					break;
				case BindDataService.BIND_DATA_DONE://绑定数据完成
					// The success flag is only logged; the profile download starts either way.
					boolean success = (Boolean) msg.obj;
					SlimLog.i(TAG, "BIND_DATA_DONE: success= " + success);
					downloadUserInfo();
					break;
				case UserInfoSync.HANDLEMSG://用户信息下载完成
					handleResult(msg);
					break;
				case UserDataSyncTask.SYNC_TASK_DONE_CODE://同步任务完成
					handleSyncDataResult(msg);
					break;
				default:
					break;
			}
		}
	};
		
	/**
	 * Holds the jumpOrLater extra. With 0 the left button skips ahead via startJump, with 1 it
	 * cancels by finishing, and with 2 it cancels through cancelLogin.
	 */
	private int mTag = 0;//标志
	
	/**
	 * Holds the logsuccess_next extra, which startJump and startJumpDependsOnWholeness route on.
	 * The value plan also hides the register link in init().
	 */
	String nextView = "";//下次的View
	private String TAG = "LoginActivity";//tag名称
	
	/**
	 * Holds the whichrecipe extra, passed on to DiyRecipeActivity when nextView is recipe_setting.
	 */
	private int whichView = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActManager.addActivityList(this);
		initRes();
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is replaced so init() reads the new extras rather than the ones that
		// first started this screen.
		setIntent(intent);
		init();
	}
	
	//同步数据结果
	private void handleSyncDataResult(Message msg) {
		// Reached through SYNC_TASK_DONE_CODE after UserDataSyncTask uploads local data. On
		// success, the LongParser's data becomes the user row's update_time.
		LongParser syncParser = (LongParser) msg.obj;
		SlimLog.i(TAG, "SYNC_TASK_DONE_CODE syncBase: " + syncParser);
		if (syncParser != null) {
			try {
				if (syncParser.isSuccess()) {
					toastErrorMsg(getString(R.string.sync_success));
					ContentValues cv = new ContentValues();
					cv.put("update_time", syncParser.getData());
					cv.put("status", 0);//status == 0 状态为已同步
					Dao.getUserDao().updateByUid(PrefConf.getUid(), cv);
					// The pending-submit flags are reset only after a successful sync.
					PrefConf.setSubmitPref(PrefConf.SUBMIT_QUESTION + PrefConf.getUid(), 0);
					PrefConf.setSubmitPref("submit_userinfo_" + PrefConf.getUid(), 0);
					PrefConf.setSubmitPref("submit_plan_" + PrefConf.getUid(), 0);
				} else {
					String msgText = null;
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
		// Whether or not the upload succeeded, navigation uses the locally stored answers and
		// PersonalInfo's plan, not the server fields.
		SubmitData submitData = new SubmitData(this);
		String QaValue = submitData.formateQAData(PrefConf.getUid());
		startJumpDependsOnWholeness(QaValue, PersonalInfo.get().getPlan());
	}
	
	//请求结果
	private void handleResult(Message msg) {
		// Entered on UserInfoSync.HANDLEMSG with the profile JSON in msg.obj. The local rows are
		// reloaded first because the branches below and the dialog callbacks compare them with the
		// server copy.
		userHad = Dao.getUserDao().getUserByID(PrefConf.getUid());
		userDef = Dao.getUserDao().getUserByID(SlimConf.getLocalUid());
		userHadPlan = Dao.getPlanDao().getPlanByUid(PrefConf.getUid());
		userDefPlan = Dao.getPlanDao().getPlanByUid(SlimConf.getLocalUid());

		SlimLog.v(TAG, "userDef: " + userDef);
		SlimLog.v(TAG, "userHad: " + userHad);

		String result = (String) msg.obj;
		PrefConf.setBoolean("plan_init_enabled", true);
		SlimLog.i(TAG, "login UserInfoSync: account= " + PrefConf.getAccount() + ", slimnum= " + PrefConf.getSlimNum());
		// The progress dialog is closed before any branch so a follow-up dialog or screen is not
		// hidden behind it.
		mHandler.sendEmptyMessage(DLG_DISMISS);
		
		// An empty reply means there is no server profile. A local default user brings up the
		// import dialog, an existing local user is reused, and otherwise a bare user row is saved
		// and the intro screen opens.
		if (TextUtils.isEmpty(result)) {
			SlimLog.i(TAG, "login result json is null ");
			if (userDef != null) {
				showOptionDlg();
			} else if (userHad != null) {
				startHadUser();
			} else {
				User newUser = new User(PrefConf.getUid());
				newUser.setAccount(mAccountStr);
				newUser.setToken(PrefConf.getToken());
				newUser.setSlimnum(String.valueOf(PrefConf.getSlimNum()));
				newUser.setUid(PrefConf.getUid());
				Dao.getUserDao().saveUser(newUser);
				startActivity(new Intent(this, IntrActivity.class));
			}	
		} else {
			UserSync userSync = null;
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<UserSync>() {
				}.getType();
				// A parse failure is swallowed and leaves userSync null, which is reported below
				// as a sync failure.
				userSync = gson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SlimLog.v(TAG, "DOWNLOAD userSync: " + userSync);
			String errorMsg = null;
			if (userSync != null) {
				if (userSync.isSuccess()) {
					// 成功
					userServer = userSync.getData().getUser();
					String slimNum = userServer.getSlimNum();
					// The uid is the slim number divided by 100 using integer division, e.g. slim
					// number 123456 gives uid 1234.
					int uid = Integer.valueOf(slimNum) / 100;
					SlimLog.d(TAG, "slimNum= " + slimNum + ", uid= " + uid);
					PrefConf.setUid(uid);
					PrefConf.setSlimNum(slimNum);
					
					userServer.setUid(uid);
					// Status 0 marks the row as synced, the same value written after a successful
					// upload.
					userServer.setStatus(0);
					userServer.setAccount(mAccountStr);

					serverTime = userSync.getData().getSynTime();
					serverQa = userSync.getData().getQa();
					serverPlan = userSync.getData().getPlan();
					if (serverPlan != null) {
						serverPlan.setStatus(0);
						serverPlan.setUid(uid);
					}
					// The 1000L factor makes the multiplication run in long, turning the server's
					// seconds into milliseconds, e.g. 1500 becomes 1500000.
					userServer.setCreateTime(userServer.getDate() * 1000L);
					long createTime = userServer.getCreateTime();
					SlimLog.i(TAG, "User is created time : " + new Date(createTime).toLocaleString());

					// Both checks run before branching, because the save and jump paths below, and
					// the dialog callbacks, use serverQa and serverPlan.
					checkServerQa();
					checkServerPlan();
					// 检测
					userDef = Dao.getUserDao().getUserByID(1);//本地默认用户id为1
					if (userDef != null) {
						showOptionDlg();
					} else if (userHad != null) {
						Long userSyncTime = userHad.getSyncTime();//获取本地时间
						ContentValues cv = new ContentValues();
						cv.put("token", PrefConf.getToken());
						cv.put("account", mAccountStr);
						Dao.getUserDao().updateByUid(PrefConf.getUid(), cv);
						PrefConf.setLoginState(true);
						PrefConf.setBoolean("login_state_changed", true);
						// With both times present, server data wins when its time is newer or
						// equal and is saved locally. Otherwise the local data is uploaded and
						// navigation waits for SYNC_TASK_DONE_CODE. If either time is missing,
						// startJump runs directly.
						if (serverTime != null && userSyncTime != null) {
							if (serverTime >= userSyncTime) {
								setAgeIfEmpty();

								userServer.setSyncTime(serverTime);
								Dao.getUserDao().save(userServer);
								SlimLog.i(TAG, "update local userdata serverTime= " + serverTime);
								startJumpDependsOnWholeness(serverQa, serverPlan);
							} else {
								new UserDataSyncTask(this, mHandler).start();
							}
						} else {
							startJump();
						}
					} else {
						// 都没有
						setAgeIfEmpty();

						// With no local rows at all, the server user is saved with the account
						// typed here and the token and slim number from preferences.
						userServer.setAccount(mAccountStr);
						userServer.setToken(PrefConf.getToken());
						userServer.setSlimnum(String.valueOf(PrefConf.getSlimNum()));
						userServer.setUid(PrefConf.getUid());
						Dao.getUserDao().saveUser(userServer);
						startJumpDependsOnWholeness(serverQa, serverPlan);
					}
					
					// Reloads the in-memory profile for the current uid after the rows above were
					// written.
					PersonalInfo.get().init(PrefConf.getUid());
					UserInfo.init(PrefConf.getUid());	
				} else {
					// failed
					if (userSync.getError() != null) {
						errorMsg = userSync.getError().toString();
					} else {
						errorMsg = getString(R.string.userinfo_sync_failed);
					}
					Log.e(TAG, "INFO SYNC FAILED : result json " + result);
				}
			} else {
				errorMsg = getString(R.string.userinfo_sync_failed);
				Log.e(TAG, "INFO SYNC FAILED parse UserSync is null, result json: " + result);
			}
			// Any error text, whether from the server or from a parse failure, goes to the
			// retry-or-toast path.
			if (!TextUtils.isEmpty(errorMsg)) {
				handleInfoSyncFailedCase(errorMsg);
			}
		}
		
		// Every normal path through this method ends here, so the caller receives loginResultState
		// and the login button is re-enabled.
		setFinishResultData();
		enableLoginBtn(true);
	}

	private void handleInfoSyncFailedCase(String msgText) {
		// A local plan is enough to continue with the local user. Without one, the download is
		// retried until synvInfoRetryCount reaches SYNV_INFO_RETRY_TIMES, and then the error is
		// toasted.
		if (userHadPlan != null) {
			Log.i(TAG, "INFO SYNC FAILED, userHadPlan: " + userHadPlan);
			startHadUser();
		} else {
			SlimLog.v(TAG, "SYNC FAILED : synvInfoRetryCount = " + synvInfoRetryCount);
			if (synvInfoRetryCount < SYNV_INFO_RETRY_TIMES) {
				synvInfoRetryCount++;
				downloadUserInfo();
			} else {
				//弹框提醒
				if (!TextUtils.isEmpty(msgText)) {
					toastErrorMsg(msgText);
				}
			}
		}
	}

	private void startHadUser() {
		// Stamps the local user row with the fresh token and account, then routes by nextView.
		ContentValues cv = new ContentValues();
		cv.put("token", PrefConf.getToken());
		cv.put("account", mAccountStr);
		Dao.getUserDao().updateByUid(PrefConf.getUid(), cv);
		startJump();
	}

	private void toastErrorMsg(String msgText) {
		// Sending the toast through the handler lets worker-thread callers use it; the handler
		// supplies the default text when msgText is empty.
		Message toastMsg = mHandler.obtainMessage(LOGIN_ERROR);
		toastMsg.obj = msgText;
		toastMsg.sendToTarget();
	}
	
	//检查服务器的答案
	void checkServerQa() {
		// Server answers take priority. When they are empty, the logged-in user's local answers
		// are used, then the default user's, and if all three are empty serverQa stays empty.
		String defQa = new SubmitData(this).formateQAData(SlimConf.getLocalUid());
		String hadQa = new SubmitData(this).formateQAData(PrefConf.getUid());

		if (TextUtils.isEmpty(serverQa)) {
			if (!TextUtils.isEmpty(hadQa)) {
				serverQa = hadQa;
			} else if (!TextUtils.isEmpty(defQa)) {
				serverQa = defQa;
			}
		}
	}

	//检查服务器的分析结果
	void checkServerPlan() {
		// An empty or "0" target weight counts as unset. The first set value among server, default
		// user and local user is kept on serverPlan and the reduction recomputed. If none is set,
		// the plan is dropped so the user must build a new one.
		if (serverPlan != null) {
			String targetWet = serverPlan.getTargetWeight();
			String defTargetWet = "";//默认目标体重
			if (userDefPlan != null) {
				defTargetWet = userDefPlan.getTargetWeight();
			}
			String hadTargetWet = "";//本地目标体重
			if (userHadPlan != null) {
				hadTargetWet = userHadPlan.getTargetWeight();
			}
			
			if (!TextUtils.isEmpty(targetWet) && !"0".equals(targetWet)) {
				setTargetReduce();
			} else if (!TextUtils.isEmpty(defTargetWet) && !"0".equals(defTargetWet)) {
				serverPlan.setTargetWeight(defTargetWet);
				setTargetReduce();
			} else if (!TextUtils.isEmpty(hadTargetWet) && !"0".equals(hadTargetWet)) {
				serverPlan.setTargetWeight(hadTargetWet);
				setTargetReduce();
			} else {
				serverPlan = null;
			}
		}
	}
	//计算目标减重
	void setTargetReduce() {
		// The reduction is the initial weight minus the target weight, stored as text, e.g. floats
		// 70.5 and 62.0 give "8.5".
		String reduce = String.valueOf(DataUtils.getDecimalFloat(serverPlan.getInitialWeigth()) - DataUtils.getDecimalFloat(serverPlan.getTargetWeight()));
		serverPlan.setTargetReduce(reduce);
	}
	//根据完整性开始跳转
	protected void startJumpDependsOnWholeness(String serverQa, Plan serverPlan) {
		// Missing answers send the user to the questionnaire. Answers without a plan are stored
		// and lead to plan creation. With both present, the answers and plan are saved and
		// navigation continues.
		if (TextUtils.isEmpty(serverQa)) {
			startActivity(new Intent(this, ReasonActivity.class));
		} else {
			if (serverPlan == null) {
				insertQaValues();
				startActivity(new Intent(this, FormulatePeopleActivity.class));
			} else {
				// User 是完整的
				try {
					insertQaValues();
					Dao.getPlanDao().save(serverPlan);
					// When login was opened from the questionnaire, a complete profile opens the
					// main tabs instead of only finishing.
					if ("ReasonActivity".equals(nextView)) {
						goToTab();
					} else {
						startJump();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reloads in-memory profile data on every branch, including the questionnaire path.
		PersonalInfo.get().init(PrefConf.getUid());
		UserInfo.init(PrefConf.getUid());
	}

	//初始化资源
	void initRes() {
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLoginTouchLayout = (RelativeLayout) findViewById(R.id.login_touch_rl);
		mBack = (ImageButton)findViewById(R.id.back);
		mHeadText = (TextView)findViewById(R.id.head_text);
		
		mAccount = (EditText)findViewById(R.id.account);
		mPwd = (EditText)findViewById(R.id.pwd);
		mForget = (TextView)findViewById(R.id.forgetpwd_tv);
		mLogFast = (TextView)findViewById(R.id.register_tv);
		mForget.setOnClickListener(this);
		mLogFast.setOnClickListener(this);
		
		mJumpOff = (Button)findViewById(R.id.action_btn_left);
		mLogon = (Button)findViewById(R.id.action_btn_3);
		// The header's left and third action buttons are restyled as the cancel-or-skip and login
		// buttons, and the back arrow is hidden.
		mLogon.setVisibility(View.VISIBLE);
		mLogon.setText(getString(R.string.logon));
		mJumpOff.setTextColor(getResources().getColor(R.color.login_cancle));
		mLogon.setTextColor(getResources().getColor(R.color.login_confirm));
		mLogon.setBackgroundResource(R.drawable.login_background);
		mJumpOff.setBackgroundResource(R.drawable.login_cancel);
		mJumpOff.setVisibility(View.VISIBLE);
		
		mJumpOff.setOnClickListener(this);
		mLogon.setOnClickListener(this);
		mBack.setVisibility(View.GONE);
		
		// Touches on the background layout reach onTouch, which hides the keyboard.
		mLoginTouchLayout.setOnTouchListener(this);
	}
	
	//根据Intent初始化界面
	void init() {
		mTag = getIntent().getIntExtra("jumpOrLater", 0);
		whichView = getIntent().getIntExtra("whichrecipe", 0);
		// Any jumpOrLater value other than 0, 1 or 2 leaves the left button's text unchanged.
		if (mTag == 0) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mJumpOff.setText(R.string.intr_jump_next);
				}
			});
		} else if (mTag == 1 || mTag == 2) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mJumpOff.setText(R.string.cancel);
				}
			});
		}
		mHeadText.setText(R.string.logon);
		nextView = getIntent().getStringExtra("logsuccess_next");
		if ("plan".equals(nextView)) {
			mLogFast.setVisibility(View.GONE);
		}
		String account = getIntent().getStringExtra("login_account");
		String pwd = getIntent().getStringExtra("login_pwd");
		// An account of "1" after trimming is never prefilled. The intent's account wins over the
		// saved one.
		if (!TextUtils.isEmpty(account) && !"1".equals(account.trim())) {
			mAccount.setText(account);
		} else {
			String defAccount = PrefConf.getPrefAccount();
			if (!TextUtils.isEmpty(defAccount) && !"1".equals(defAccount.trim())) {
				mAccount.setText(defAccount);
			}
		}
		if (!TextUtils.isEmpty(pwd)) {
			mPwd.setText(pwd);
		}
		// An intent carrying both an account and a password logs in at once, without a tap.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
			login();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forgetpwd_tv:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			finish();
			break;
		case R.id.register_tv:
			Intent intent = new Intent(this, RegisterActivity.class);
			// Registration returns through onActivityResult with REGISTER_REQUEST_CODE.
			startActivityForResult(intent, REGISTER_REQUEST_CODE);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.action_btn_left:
			if (mTag == 0) {
				startJump();
			} else if (mTag == 1){
				finish();
			} else if(mTag == 2) {
				cancelLogin();
			}
			break;
		case R.id.action_btn_3:
			login();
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

	private void handleRegisterDoneResult(int resultCode, Intent data) {
		// Only RESULT_OK with data is handled. The registered account and password are kept in
		// mAccountStr and mPwdStr so rows saved later carry that account.
		if (RESULT_OK == resultCode && data != null) {
			mAccountStr = data.getStringExtra("register_account");
			mPwdStr = data.getStringExtra("register_pwd");
			int slimNum = data.getIntExtra("registerSlimnum", -1);
			boolean syncDataMode = data.getBooleanExtra("syncDataMode", false);
			int resultState = data.getIntExtra("registerResultState", 0);
			SlimLog.i(TAG, "register result: account=" + mAccountStr
					+ ",slimNum=" + slimNum + ",resultState=" + resultState + ",syncDataMode=" + syncDataMode);
			if (resultState == 0) {
				Log.e(TAG, "register failed !! ");
			}
			// A missing slim number (default -1) keeps this screen open and downloads the profile.
			// Otherwise the user goes to the main tabs in sync-data mode or to the questionnaire,
			// and this screen finishes.
			if (slimNum <= 0) { // failed to request slimnum
				Log.i(TAG, "restart requestSlimNum !! ");
				downloadUserInfo();
			} else {
				if (syncDataMode) {
					goToTab();
				} else {
					ToastManager.show(this, R.string.user_info_lack_msg);
					startActivity(new Intent(this, ReasonActivity.class));
				} 
				finish();
			}
		}
	}
	
	//取消登录
	private void cancelLogin() {
		// The in-memory user is reset to the default user first. With a local default row,
		// start_mode -1 opens the main tabs before finishing. Without one, jumpOrLater 0 only
		// finishes and other values open the intro screen.
		userDef = Dao.getUserDao().getUserByID(1);
		int mode = getIntent().getIntExtra("start_mode", 0);//默认的启动模式
		SlimLog.i(TAG, "cancelLogin mode= " + mode + ", userDef: " + userDef);
		UserInfo.initAsDefUser();
		if (userDef != null) {
			if (mode == -1) {
				goToTab();
			}
			finish();
		} else if (mTag == 0){
			finish();
		} else {
			startActivity(new Intent(this, IntrActivity.class));
			finish();
		}
		// Closes any progress dialog left from a login still in flight.
		mHandler.sendEmptyMessage(DLG_DISMISS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs the same cancel path as the cancel button, and the key is still passed to
			// the superclass.
			cancelLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	//登录
	void login() {
		try {
			// The account is trimmed and lower-cased, so " AbC " is sent as "abc".
			mAccountStr = mAccount.getText().toString().trim().toLowerCase();
			mPwdStr = mPwd.getText().toString().trim();
			if (NetWork.isConnected(this)) {
				// The button stays disabled until a reply path re-enables it, so a second login
				// cannot start while one is running.
				enableLoginBtn(false);
				startShowDlg(getString(R.string.login_trying));
				Map<String, String> param = new HashMap<String, String>();
				param.put("account", mAccountStr);
				param.put("password", mPwdStr);
				String url = new StringBuilder(String.valueOf(ServerUrl.siteUrl)).append(ServerUrl.login).toString();
				// This activity is the Observer, so the reply comes back through post() with
				// HTTP_RESULT_CODE.
				NetTask task = new NetTask(this, this, false);
				task.setUrl(url);
				task.setParam(param);
				task.setResultCode(NetTask.HTTP_RESULT_CODE);
				new Thread(task).start();
			} else {
				// Without a network nothing is sent, and the button is left enabled.
				toastErrorMsg(getString(R.string.login_nonetwork));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	//登录按钮
	void enableLoginBtn(final boolean enable) {
		// Posting to mHandler lets worker-thread callbacks change the button on the main thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mLogon.setEnabled(enable);
			}
		});
	}
	//开始跳转
	private void startJump() {
		// Routes by nextView. Several values only finish. plan and mainTabPlan open the main tabs,
		// and team opens tab 2 after setting team_state. dialytask, recordweight and
		// recipe_setting open their screens. team, mainTabPlan and recipe_setting leave this
		// screen open, and a null or unknown value finishes.
		Intent intent = new Intent();
		SlimLog.i(TAG, "startJump nextView= " + nextView);
		if ("ReasonActivity".equals(nextView)) {
			finish();
		} else if ("UserInfoActivity".equals(nextView)) {
			finish();
		} else if ("finish".equals(nextView)) {
			finish();
		} else if ("plan".equals(nextView)) {
			intent.setClass(this, MainTabActivity.class);
			intent.putExtra("tab_which", 0);
			intent.putExtra("privacyPwdRelease", true);
			startActivity(intent);
			finish();
		} else if ("mainTabPlan".equals(nextView)) {
			goToTab();
		} else if ("team".equals(nextView)) {
			PrefConf.setString("team_state", "setting");
			intent.setClass(this, MainTabActivity.class);
			intent.putExtra("tab_which", 2);
			startActivity(intent);
		} else if ("dialytask".equals(nextView)) {
			// TaskManager decides whether the stage cover or the task list opens.
			if (TaskManager.get().intentToStageCover()) {
				intent.setClass(this, StageActivity.class);
			} else {
				intent.setClass(this, TaskListActivity.class);
			}
			startActivity(intent);
			finish();
		} else if ("recordweight".equals(nextView)) {
			intent.setClass(this, RecordWeightActivity.class);
			startActivity(intent);
			finish();
		} else if ("recipe_setting".equals(nextView)) {
			Intent intentNewRecipe = new Intent(this, DiyRecipeActivity.class);
			intentNewRecipe.putExtra("from", "recipe_setting");
			intentNewRecipe.putExtra("whichrecipe", whichView);
			startActivity(intentNewRecipe);
			MobclickAgent.onEvent(this, "in_RecipeSelf");
		} else {
			finish();
		}
	}

	//选项对话框
	void showOptionDlg() {
		try {
			// Confirming deletes the user, plan and answer rows stored under the logged-in uid and
			// copies the default user's data into that uid with Dao.cloneAllData. It then writes
			// the credentials and uploads the result, whose reply arrives as SYNC_TASK_DONE_CODE.
			OnConfirmListener IConfirm = new OnConfirmListener() {
				
				@Override
				public void onConfirm(View v, int id, Object obj) {
					int uId = PrefConf.getUid();
					int localId = SlimConf.getLocalUid();
					SlimLog.i(TAG, "synchronize uId= " + uId + ", localId= " + localId);
					Dao.getUserDao().deleteByUID(uId);
					Dao.getPlanDao().deleteByUID(uId);
					Dao.getUserQARelationDao().deleteByUID(uId);
					Dao.cloneAllData(localId, uId, true);
					ContentValues cv = new ContentValues();
					cv.put("account", mAccountStr);
					cv.put("token", PrefConf.getToken());
					cv.put("slimnum", PrefConf.getSlimNum());
					Dao.getUserDao().updateByUid(uId, cv);
					//上传
					new UserDataSyncTask(LoginActivity.this, mHandler).start();
				}
			};
			DialogInterface.OnCancelListener ICancel = new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Ignoring the import keeps server data. The same timestamp rule as
					// handleResult chooses between updating the server user and uploading local
					// data. Without a local user, the server user is saved as a new row.
					if (userHad != null) {
						Long userTime = userHad.getSyncTime();
						if (serverTime != null && userTime != null) {
							if (serverTime >= userTime) {
								setAgeIfEmpty();
								Dao.getUserDao().update(userServer);
								startJumpDependsOnWholeness(serverQa, serverPlan);
							} else {
								new UserDataSyncTask(LoginActivity.this, mHandler).start();
							}
						}
						ContentValues cv = new ContentValues();
						cv.put("token", PrefConf.getToken());
						Dao.getUserDao().updateByUid(PrefConf.getUid(), cv);
						// Navigation happens here only when a timestamp is missing; otherwise the
						// branch above has already routed or started the upload.
						if (serverTime == null || userTime == null) {
							startJump();
						}
					} else {
						setAgeIfEmpty();
						userServer.setAccount(mAccountStr);
						userServer.setToken(PrefConf.getToken());
						userServer.setSlimnum(PrefConf.getSlimNum());
						userServer.setUid(PrefConf.getUid());
						Dao.getUserDao().saveUser(userServer);
						startJumpDependsOnWholeness(serverQa, serverPlan);
					}
				}
			};
			String title = getString(R.string.ask_sync);
			String comfirmText = getString(R.string.import_data);
			String cancelText = getString(R.string.sync_ingore);
			//设置弹出对话框
			DialogManager.showAlertDlg(this, title, null, comfirmText, cancelText, IConfirm, ICancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//为空要设置年龄
	void setAgeIfEmpty() {
		// The age is derived from the birthday only when the server gave no positive age and the
		// birthday is not the empty string.
		String birthday = userServer.getBirthday();
		if (userServer.getAge() <= 0 && !"".equals(birthday)) {
			userServer.setAge(DateTimeUtil.getAge(birthday));
		}
	}
	
	//显示进度对话框
	private void startShowDlg(String infoText) {
		Message msg = mHandler.obtainMessage(DLG_SHOW);
		msg.obj = infoText;
		msg.sendToTarget();
	}
	
	private ProgressDialog loginPd;
	public void showDl(String msg) {
		try {
			// A dialog already showing is closed and replaced, so loginPd tracks one progress
			// dialog at a time; exceptions here are ignored.
			if (loginPd != null && loginPd.isShowing()) {
				loginPd.dismiss();
				loginPd = null;
			}
			if (loginPd == null || !loginPd.isShowing()) {
				loginPd = DialogManager.showProgressDlg(this, msg, false);
			}
		} catch (Exception e) {
		}
	}
	//关闭登录对话框
	public void cancleDl() {
		try {
			// loginPd keeps its reference after dismissal; showDl later creates a new dialog
			// because this one is no longer showing.
			if (null != loginPd && loginPd.isShowing()) {
				loginPd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void insertQaValues() {
		// serverQa holds entries separated by ';', each split on '_'. Only entries with exactly
		// three parts are used: the first is the question id and the second the value for
		// insertReasonValues, e.g. "3_2_a" gives qid 3 and "2". The questionnaire's pending-submit
		// flag is then cleared.
		if (!TextUtils.isEmpty(serverQa)) {
			String[] qaString = serverQa.split(";");
			int qaLength = qaString.length;
			for (int i = 0; i < qaLength; i++) {
				String[] qaOne = qaString[i].split("_");
				if (qaOne.length == 3) {
					int qid = Integer.valueOf(qaOne[0]);
					String number = qaOne[1];
					mDataMgr.insertReasonValues(this, number, qid);
				}
			}
			PrefConf.setSubmitPref(PrefConf.SUBMIT_QUESTION + PrefConf.getUid(), 0);
			return;
		}
	}
	//跳转至主页
	void goToTab() {
		MainTabActivity.startTab(this, 0);
	}
	
	@Override
	public void post(int resultCode, Object result) {
		// Shared callback for the login request and the slim-number request. Replies of an
		// unexpected type are ignored or logged.
		switch (resultCode) {
		case NetTask.HTTP_RESULT_CODE://登录
			if (result instanceof String) {
				handleLoginResult((String) result);
			}
			break;
		case SlimNumAsynTask.REQUEST_SLIMNUM_RESULT_CODE://获取slimnum
			if (result instanceof SlimNumBean) {
				SlimNumBean bean = (SlimNumBean) result;
				handleSlimNumResult(bean);
			} else {
				Log.e(TAG, "Unkown SlimNumBean: " + result);
			}
			break;
		default:
			break;
		}
	}
	
	private void handleLoginResult(String result) {
		// A reply that arrives after the screen started closing only closes the dialog.
		if (SlimApp.isExit() || isFinishing()) {
			mHandler.sendEmptyMessage(DLG_DISMISS);
			return;
		} 
		LoginBean loginBean = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<LoginBean>() {
				} .getType();
				loginBean = gson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, " ## LOGIN FAILED: return Json is null !! ");
		}
		// The account is saved before success is checked, so even a failed attempt prefills it
		// next time.
		PrefConf.setPrefAccount(mAccountStr);//保存用户名，再次进入登录界面时可以直接给EditText赋值
		SlimLog.i(TAG, "LOGIN result Pref account: " + mAccountStr);
		if (loginBean != null) {
			loginResultState = loginBean.isSuccess();
			if (loginResultState) {
				PrefConf.setLoginState(true);
				PrefConf.setBoolean("login_state_changed", true);
				LoginDataBean ldb = loginBean.getData();
				
				PrefConf.setAccount(mAccountStr);
				PrefConf.setToken(ldb.getToken());
				PrefConf.setStarNum(0);
				// A needBind of 1 first runs BindDataService, whose BIND_DATA_DONE message then
				// starts the profile download.
				if (1 == ldb.getNeedBind()) {
					new BindDataService(this, ldb.getToken(), 0, mHandler).start();
				} else {
					downloadUserInfo();
				}					
			} else {
				PrefConf.setLoginState(false);
				PrefConf.setBoolean("login_state_changed", true);
				String errorMsg;
				if (loginBean.getError() != null) {
					errorMsg = loginBean.getError().toString();
					// Error text containing BusinessException is replaced with the server-busy
					// message.
					if (errorMsg.contains("BusinessException")) {
						errorMsg = getString(R.string.server_busy);
					}
				} else {
					errorMsg = getString(R.string.server_error);
				}
				mHandler.sendEmptyMessage(DLG_DISMISS);
				toastErrorMsg(errorMsg);
				SlimLog.e(TAG, " ##  LOGIN FAILED : result= " + result);
				enableLoginBtn(true);
			}
		} else {
			mHandler.sendEmptyMessage(DLG_DISMISS);
			toastErrorMsg(getString(R.string.login_failed));
			SlimLog.e(TAG, " ##  LOGIN FAILED Parse bean is null, result= " + result);
			enableLoginBtn(true);
		}
	}
	
	private void handleSlimNumResult(SlimNumBean bean) {
		SlimLog.i(TAG, "POST SlimNumBean: " + bean);
		slimnumReqCount++;
		// On success the profile is downloaded, and RecipeData.insertSubmitColum runs on its own
		// thread.
		if (bean != null && bean.isSuccess()) {
			PrefConf.setLoginState(true);
			downloadUserInfo();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RecipeData RecipeData = new RecipeData();
					RecipeData.insertSubmitColum();
				}
			}).start();
		} else {
			if (slimnumReqCount < GET_SLIMNUM_TIMES) {
				Log.e(TAG, "POST : get slimnum failed slimnumReqCount= " + slimnumReqCount);
				UserDataManager.requestSlimNum(this, this::post);
			} else {
				mHandler.sendEmptyMessage(DLG_DISMISS);
				String msgText = getString(R.string.slimnum_get_failed);
				toastErrorMsg(msgText);
				enableLoginBtn(true);
			}
		}
	}

	private void downloadUserInfo() {
		// Results arrive as UserInfoSync.HANDLEMSG on mHandler and are handled by handleResult.
		new UserInfoSync(this, mHandler).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a progress dialog from outliving its activity's window.
		cancleDl();
	}

	//设置返回值
	private void setFinishResultData() {
		SlimLog.i(TAG, "loginResultState== " + loginResultState);
		// The loginResultState extra tells the caller whether the last login reply succeeded.
		Intent data = new Intent();
		data.putExtra("loginResultState", loginResultState);
		setResult(LOGIN_RESULT_CODE, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the layout still handles it as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指落在屏幕上
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}
}
