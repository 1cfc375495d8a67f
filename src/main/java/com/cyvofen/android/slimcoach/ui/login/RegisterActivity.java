/*
 * Registers a new account. onRegisterClick validates the form and starts RegistThread, which posts
 * the credentials, stores the returned token, and then either binds the local default user (uid 1)
 * through BindDataService or saves base info directly. Background tasks report back through
 * mHandler, whose message codes chain the uploads (user info then plan, or one combined data
 * upload), and each chain ends in a slim number request. Its reply reaches post, which records the
 * new uid and slim number, rewrites local rows, optionally imports local data, and finishes with
 * REGISTER_RESULT_CODE. Fields such as token, userDef, planDef, importDataMode and syncDataResult
 * carry state from earlier steps to later ones.
 */
package com.cyvofen.android.slimcoach.ui.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cyvofen.android.slimcoach.bean.parser.SlimNumBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.service.BindDataService;
import com.cyvofen.android.slimcoach.service.SlimNumAsynTask;
import com.cyvofen.android.slimcoach.service.UploadSelfPlanTask;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;
import com.cyvofen.android.slimcoach.service.UserDataUploadTask;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.Observer;
import lib.queue.transaction.QueueResponce;
import lib.queue.transaction.TransactionConf;
import lib.queue.transaction.gson.GsonBase;
import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class RegisterActivity extends ActivityBase implements View.OnClickListener,
		Observer, View.OnTouchListener {
	private static final String TAG = "RegisterActivity";

	private EditText mAccountEt;
	private EditText mPwdEt;
	private EditText mConfirmPwdEt;
	private TextView mLicenceTv;
	private Button mRegisterBtn;
	private CheckBox mCheckedBox;
	private TextView mAlarmTv;
	private RelativeLayout mRegisterClickLayout;
	private InputMethodManager inputManager;

	public final static int DLG_SHOW = 0;
	public final static int DLG_DISMISS = 1;
	public final static int TOAST_MSG = 2;
    public final static int SYNC_DATA_DONE = 3;

	public static final int REGISTER_FAILED = 0;
	// Success is -1 rather than a positive code, so callers must compare against these constants,
	// not test for a non-zero value.
	public static final int REGISTER_SUCCESS = -1;
	public static final int REGISTER_RESULT_CODE = 2000;
	private ProgressDialog registerProDlg;
	// Starts as REGISTER_FAILED and is switched to REGISTER_SUCCESS only in handleResult when the
	// server accepts the registration; setResultData reports it to the caller.
	public int registerResultState = REGISTER_FAILED;
	public int registerSlimnum = -1;
	// Read from preferences when the activity is constructed; post overwrites it with the uid from
	// the slim number reply.
	public int registerUid = PrefConf.getUid();

	User userHad = null;
	// userDef and planDef hold the local default user and plan (id/uid 1) loaded after a
	// successful registration; the sync callbacks and the import dialog dereference them.
	User userDef = null;
	Plan planDef = null;
	String accountText = "";
	String pwdText = "";
    // Server update time converted to milliseconds and kept as a string; updateSlimNum writes it
    // into the user row's update_time.
    String getUpdateDay = "";
    String token = "";
	// Set only when the user confirms importing local data; post then imports and clones local
	// data to the new uid.
	public boolean importDataMode = false;
	public boolean syncDataResult = false;
	// Counts slim number retries in post; requests are retried while it is 0 or 1, so at most two
	// retries follow the first failure.
	public int REQ_SLIMNUM_COUNT = 0;

	// The no-argument constructor binds this handler to the thread that builds the activity, so
	// background threads use it to reach dialogs and toasts on the UI thread.
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Drops every message once the app is exiting or the activity is finishing, so no
			// dialog or toast is shown on a dead window.
			if (SlimApp.isExit() || isFinishing()) {
				return;
			}
			switch (msg.what) {
			case DLG_SHOW:
				showDl((String) msg.obj);
				break;
			case DLG_DISMISS:
				cancleDl();
				break;
			case TOAST_MSG:
				String toast = (String) msg.obj;
				ToastManager.show(RegisterActivity.this, toast);
				break;
			// Codes BIND_DATA_DONE, SYNC_TASK_DONE_CODE, UPLOAD_USERINFO and UPLOAD_USERPLAN are sent by the bind, upload and sync tasks that receive
			// mHandler.
			case BindDataService.BIND_DATA_DONE:
				// local data bound to the new account
				SlimLog.i(TAG, "BIND_DATA_DONE: result= "+msg.obj);
				// Binding finished; the progress dialog is closed before the remaining base info
				// is saved.
				cancleDl();
				saveUserBaseInfo();
				break;
			case UserDataUploadTask.SYNC_TASK_DONE_CODE:
                handleSyncDataResult(msg);
				break;
			case UploadSelfinfoTask.UPLOAD_USERINFO:
				handleSyncUserResult(msg);
				break;
			case UploadSelfPlanTask.UPLOAD_USERPLAN:
                handleSyncPlanResult(msg);
				break;
			default:
				break;
			}

		
		}

	};

    @SuppressWarnings("unchecked")
    private void handleSyncUserResult(Message msg){
        try {
            LongParser syncParser = (LongParser) msg.obj;
            SlimLog.i(TAG, "SYNC_TASK_DONE_CODE: syncParser= " + syncParser);
            String toastMsg = getString(R.string.sync_userinfo_failed);
            if (syncParser != null) {
                boolean synUserResult = syncParser.isSuccess();
                if (synUserResult) {
                    // The server value is multiplied by 1000 before storing, e.g. 1500 becomes
                    // "1500000"; the same conversion appears in handleSyncDataResult.
                    getUpdateDay = String.valueOf(syncParser.getData() * 1000L);
                } else {
                    toastMsg = syncParser.getError().getMsg();
                    toastMsg(toastMsg);
                }
            }else{
                toastMsg(toastMsg);
            }
            new UploadSelfPlanTask(RegisterActivity.this, token, mHandler, planDef).start();
        }catch (Exception e) {
            SlimLog.e(TAG,e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
	private void handleSyncPlanResult(Message msg){
		try {
			LongParser syncParser = (LongParser) msg.obj;
			// Reset first so a null or unsuccessful parser leaves the flag false.
			syncDataResult = false;
			SlimLog.i(TAG, "SYNC_PLAN_DONE_CODE: syncParser= " + syncParser);
			String toastMsg = getString(R.string.sync_userinfo_failed);
			if (syncParser != null) {
				syncDataResult = syncParser.isSuccess();
				if (!syncDataResult) {
					toastMsg = syncParser.getError().getMsg();
					toastMsg(toastMsg);
				}
			}else{
				toastMsg(toastMsg);
			}
			UserDataManager.requestSlimNum(RegisterActivity.this, RegisterActivity.this);
		}catch (Exception e) {
			SlimLog.e(TAG,e.getMessage());
		}
	}

    @SuppressWarnings("unchecked")
	private void handleSyncDataResult(Message msg){
        try {
            LongParser syncParser = (LongParser) msg.obj;
            syncDataResult = false;
            SlimLog.i(TAG, "SYNC_TASK_DONE_CODE: syncParser= " + syncParser);
            String toastMsg = getString(R.string.sync_userinfo_failed);
            if (syncParser != null) {
                syncDataResult = syncParser.isSuccess();
                if (syncDataResult) {
                    toastMsg = getString(R.string.register_success);
                    getUpdateDay = String.valueOf(syncParser.getData() * 1000L);
                    ContentValues cv = new ContentValues();
                    // The same server value is applied to update_time and sync_time, so the rows
                    // look already synced at that moment.
                    long updateTime = syncParser.getData() * 1000L;
                    Log.i(TAG, "UploadLocalData updateTime: " + new Date(updateTime).toLocaleString());
                    cv.put("update_time", updateTime);
                    cv.put("sync_time", updateTime);
                    cv.put("status", 0);
                    Dao.getUserDao().updateByUid(PrefConf.getUid(), cv);

                    ContentValues cvPlan = new ContentValues();
                    cvPlan.put("update_time", updateTime);
                    cvPlan.put("status", 0);
                    Dao.getPlanDao().updateByUid(PrefConf.getUid(), cvPlan);

                    ContentValues cvUserQa = new ContentValues();
                    cvUserQa.put("update_time", updateTime);
                    cvUserQa.put("status", 0);
                    Dao.getUserQARelationDao().updateByUid(PrefConf.getUid(),
                            cvUserQa);
                    // The preference key is SUBMIT_QUESTION followed by the current uid, so each
                    // uid has its own submit flag.
                    PrefConf.setSubmitPref(PrefConf.SUBMIT_QUESTION+PrefConf.getUid(),0);
                } else {
                    toastMsg = syncParser.getError().getMsg();
                }
            }
                // Shown in every case: the success text, the server's error message, or the
                // default failure text when the parser is null.
                toastMsg(toastMsg);
            UserDataManager.requestSlimNum(RegisterActivity.this,
                    RegisterActivity.this);
        } catch (Exception e) {
            Log.e(TAG, "handleSyncDataResult Exception: " + e);
            e.printStackTrace();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActManager.addActivityList(this);
		initRes();
		init();
	}

	// initBase must run before mHeadTv is used, because it sets up the shared header views.
	void initRes() {
		initBase();
		mHeadTv.setText(R.string.register);
		mRegisterClickLayout = (RelativeLayout) findViewById(R.id.register_click_rl);
		mAlarmTv = (TextView) findViewById(R.id.alarm_txt);
		mAccountEt = (EditText) findViewById(R.id.account);
		mPwdEt = (EditText) findViewById(R.id.pwd);
		mConfirmPwdEt = (EditText) findViewById(R.id.confirmpwd);
		mLicenceTv = (TextView) findViewById(R.id.licences);
		mRegisterBtn = (Button) findViewById(R.id.action_btn_3);
		mCheckedBox = (CheckBox) findViewById(R.id.login_checkbox);

		mLicenceTv.setOnClickListener(this);
		mRegisterBtn.setText(getString(R.string.finish));
		mRegisterBtn.setVisibility(View.VISIBLE);
		mRegisterBtn.setOnClickListener(this);
		mAlarmTv.setVisibility(View.GONE);
		mRegisterClickLayout.setOnTouchListener(this);
	}

	private void toastMsg(int resId) {
		toastMsg(getString(resId));
	}

	private void toastMsg(String msgText) {
		// Goes through mHandler so the toast is shown on the UI thread even when called from
		// RegistThread or from task callbacks.
		Message toastMsg = mHandler.obtainMessage(TOAST_MSG);
		toastMsg.obj = msgText;
		toastMsg.sendToTarget();
	}

	void init() {
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The licence box starts checked; onRegisterClick refuses to register if the user unchecks
		// it.
		mCheckedBox.setChecked(true);
		inputManager.showSoftInput(mAccountEt, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_btn_3:
			onRegisterClick();
			break;
		case R.id.licences:
			startActivity(new Intent(RegisterActivity.this,
					LicenceActivity.class));
			break;

		default:
			break;
		}

	}

	// Checks run in a fixed order (network, account, password, confirmation, licence), and only
	// the first failing check shows a toast. Registration starts only when all of them pass.
	void onRegisterClick() {

		String confirmPwd = mConfirmPwdEt.getText().toString().trim();
		accountText = mAccountEt.getText().toString().trim().toLowerCase()
				.replace(" ", "");
		pwdText = mPwdEt.getText().toString().trim();

		if (NetWork.isConnected(this)) {
			// "".endsWith(s) is true only when s is empty, so this rejects an empty account.
			if ((accountText != null) && !("".endsWith(accountText))) {
				if (!(Formula.isCellphone(accountText) || Formula
						.isEmail(accountText))) {
					toastMsg(R.string.account_notcorrect);
				} else {
					if ((pwdText != null) && !("".equals(pwdText))) {
						// Accepts lengths from 6 to 16 inclusive: a 5-character password is
						// rejected, a 16-character one is accepted.
						if (pwdText.length() < 6 || pwdText.length() > 16) {
							toastMsg(R.string.pwd_format_error);
						} else {
							if ((confirmPwd != null) && !("".endsWith(confirmPwd))) {
								if (pwdText.equals(confirmPwd)) {
									if (mCheckedBox.isChecked()) {
										new RegistThread(accountText, pwdText)
												.start();
									} else {
										toastMsg(R.string.register_notlicence);
									}

								} else {
									toastMsg(R.string.password_confirm_error);
								}

							} else {
								toastMsg(R.string.password_confirm);
							}
						}

					} else {
						toastMsg(R.string.password_null);
					}
				}
			} else {
				toastMsg(R.string.account_not_exist);
			}
		} else {
			toastMsg(R.string.register_nonetwork);
		}

	}

	// Dismisses any dialog that is still showing and creates a new one, so registerProDlg only
	// ever refers to one dialog.
	public void showDl(String msg) {
		try {
			if (registerProDlg != null && registerProDlg.isShowing()) {
				registerProDlg.dismiss();
				registerProDlg = null;
			}
			if (registerProDlg == null || !registerProDlg.isShowing()) {
				registerProDlg = DialogManager
						.showProgressDlg(this, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Leaves the reference in place after dismissing; showDl then sees a dialog that is not
	// showing and replaces it.
	public void cancleDl() {
		try {
			if ((registerProDlg != null) && registerProDlg.isShowing()) {
				registerProDlg.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Performs the network request off the UI thread and posts all dialog and toast work through
	// mHandler.
	class RegistThread extends Thread {
		String cAccount = "";
		String cPwd = "";

		public RegistThread(String account, String pwd) {
			cAccount = account;
			cPwd = pwd;
		}

		public void run() {
			// Network state is checked again because it may have changed since onRegisterClick
			// checked it.
			if (NetWork.isConnected(RegisterActivity.this)) {
				Message msg = mHandler.obtainMessage(DLG_SHOW);
				msg.obj = getString(R.string.register_trying);
				msg.sendToTarget();
				Map<String, String> param = new HashMap<String, String>();
				param.put("account", cAccount);
				param.put("pwd", cPwd);
				String url = ServerUrl.siteUrl + ServerUrl.regist;
				NetTask task = new NetTask(RegisterActivity.this,
						SlimAuth.getHttpHeader(RegisterActivity.this),
						false);
				// The request times out after 15 seconds (15 * 1000 ms).
				task.setTimeout(15 * 1000);
				QueueResponce res = task.doPost(url, param, false);
				try {
					handleResult(res);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				toastMsg(getString(R.string.login_nonetwork));
			}
		}

		/**
		 * A non-200 status shows an error toast, dismisses the dialog and stops. A null response
		 * or unparsable JSON leaves base null and takes the generic failure branch.
		 */
		public void handleResult(QueueResponce res) {
			String json = "";
			int statusCode;
			if (null != res) {
				json = res.getJson();
				statusCode = res.getStatusCode();
				if (statusCode != 200) {
					AppException.makeErrorToast(RegisterActivity.this, 3,
							statusCode);
					Log.e(TAG, "Register statusCode " + statusCode
							+ ", json: " + json);
					mHandler.sendEmptyMessage(DLG_DISMISS);
					return;
				}
			}

			GsonBase base = null;
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<GsonBase>() {
				}.getType();
				base = (GsonBase) gson.fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SlimLog.i(TAG, "register result base: " + base + ", json: " + json);
			if (base != null) {
				if (base.isSuccess()) {
					registerResultState = REGISTER_SUCCESS;
					// The token is stored both in app preferences and in TransactionConf, so later
					// NetTask requests and the upload tasks can use it.
					token = (String) base.getData();
					PrefConf.setAccount(cAccount);
					PrefConf.setPrefAccount(cAccount);
					PrefConf.setToken(token);
					TransactionConf.setToken(RegisterActivity.this, token);
					PrefConf.setLoginState(true);
					PrefConf.setEverLogin(true);

					// Looks up the local default user and plan at id/uid 1; an existing local user
					// decides whether data binding runs first.
					userDef = Dao.getUserDao().getUserByID(1);
					planDef = Dao.getPlanDao().getPlanByUid(1);

					SlimLog.i(TAG, "register cAccount: " + cAccount);
					if (userDef != null) {
						SlimLog.i(TAG,
								"local Def user uid: " + userDef.getUid());
                        new BindDataService(RegisterActivity.this, token, 1, mHandler).start();
					} else {
						saveUserBaseInfo();
					}

				} else {
					PrefConf.setLoginState(false);
					String toastMsg = getString(R.string.register_failed);
					toastMsg = base.getError().getMsg();
					// Server messages containing "BusinessException" are replaced with the
					// server-busy text.
					if(toastMsg != null && toastMsg.contains("BusinessException")){
						toastMsg = getString(R.string.server_busy);
					}
					mHandler.sendEmptyMessage(DLG_DISMISS);
					toastMsg(toastMsg);
				}
			} else {
				mHandler.sendEmptyMessage(DLG_DISMISS);
				String toastMsg = getString(R.string.register_failed);
				toastMsg(toastMsg);
			}

		}
	}

	// Asks whether to import local data. Confirm stamps the account (and token) on the default
	// rows and starts an upload; cancel saves base info and goes straight to the slim number
	// request. Both callbacks need userDef and planDef to be non-null.
	void showOptDlg() {
		try {
			
			OnConfirmListener IConfirm = new OnConfirmListener() {
				@Override
				public void onConfirm(View v, int which, Object what) {
					importDataMode = true;
					Message msg = mHandler.obtainMessage(DLG_SHOW);
					msg.obj = getString(R.string.datasync_trying);
					msg.sendToTarget();
					ContentValues cv = new ContentValues();
					cv.put("account", accountText);
					// The same ContentValues is reused: the plan row gets only the account, while
					// the user row gets the account plus the token added next.
					Dao.getPlanDao().updateByUid(planDef.getUid(), cv);
					cv.put("token", token);
					Dao.getUserDao().updateByUid(userDef.getUid(), cv);
					// When there are question-answer data to submit, the combined
					// UserDataUploadTask runs; otherwise the info-then-plan chain starts with
					// UploadSelfinfoTask.
					if (!TextUtils.isEmpty(SubmitData.formateQAData(userDef.getUid()))) {
						new UserDataUploadTask(RegisterActivity.this, mHandler, userDef, planDef).start();
					} else {
						new UploadSelfinfoTask(RegisterActivity.this, token, mHandler, userDef).start();
					}
				}
			};

			DialogInterface.OnCancelListener ICancel = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					saveUserBaseInfo();
					UserDataManager.requestSlimNum(RegisterActivity.this,
							RegisterActivity.this);
				}
			};
			final String title = getString(R.string.ask_sync);
			final String comfirmText = getString(R.string.import_data);
			final String cancelText = getString(R.string.sync_ingore);
			// Posted to mHandler so the dialog is built on the UI thread even when this is called
			// from a background thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogManager.showAlertDlg(RegisterActivity.this, title, null,
							comfirmText, cancelText, IConfirm, ICancel);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void post(int resultCode, Object result) {
		// Only result code REQUEST_SLIMNUM_RESULT_CODE is handled; any other code is ignored.
		if (resultCode == SlimNumAsynTask.REQUEST_SLIMNUM_RESULT_CODE) {
			SlimNumBean bean = (SlimNumBean) result;
			SlimLog.i(TAG, "POST: result= " + result + ", syncDataMode= "
					+ importDataMode + ", syncDataResult= " + syncDataResult);
			toastMsg(getString(R.string.register_success));
			if (bean != null && bean.isSuccess() && bean.getData() != null) {
				registerSlimnum = bean.getData().getSlimnum();
				registerUid = bean.getData().getUid();
				// The slim number preference is set from registerSlimnum.
				PrefConf.setUid(registerUid);
				PrefConf.setSlimNum(registerSlimnum + "");
				updateSlimNum(registerSlimnum);
				if (importDataMode) {
					// Import happens only after the new uid is known, moving data from the local
					// uid to registerUid.
					Dao.importData(PrefConf.getLocalUid(),registerUid);
					updateUserInfo();
					// If the upload did not succeed, a data sync is started for the new uid;
					// otherwise only rows still on u_id=1 are moved to the new uid.
					if (!syncDataResult) {
						DataSyncManager.get().startDataSyncIfNeed(registerUid,
								false);
					}else{
						Dao.updateDestUserId(registerUid,"u_id=1");
					}
				}
				RecipeData.getInstance().insertSubmitColum();
				AlarmNetManager.getInstance().insertSubmitColum();
                SlimAlarmManager.getInstance().loadNetAlarms(this, registerUid);
				cancleDl();
				// The result intent must be set before finish so the caller receives it.
				setResultData();
				finish();
			} else {
                // Trace: the first failure sees count 0 and retries (count becomes 1); the second
                // retries (count 2); the third gives up with a failure toast.
                if(REQ_SLIMNUM_COUNT <=1){
                    UserDataManager.requestSlimNum(RegisterActivity.this,
                            RegisterActivity.this);
                    REQ_SLIMNUM_COUNT++;
                }else{
                    mHandler.sendEmptyMessage(DLG_DISMISS);
				    SlimLog.i(TAG, "To login, request count== "+REQ_SLIMNUM_COUNT);
				    toastMsg(R.string.register_failed);
                }

			}
		}

	}

	// Returns the account, password, token, state, slim number and import flags to the caller
	// under REGISTER_RESULT_CODE; per-user data is initialised only when registration succeeded.
	private void setResultData() {
		SlimLog.i(TAG, "setFinishResultData: slimNum=" + registerSlimnum
				+ ",resultState=" + registerResultState + ",syncDataMode="
				+ importDataMode);
		Intent data = new Intent();
		data.putExtra("register_account", accountText);
		data.putExtra("register_pwd", pwdText);
		data.putExtra("token", PrefConf.getToken());
		data.putExtra("registerResultState", registerResultState);
		data.putExtra("registerSlimnum", registerSlimnum);
		data.putExtra("syncDataMode", importDataMode);
		data.putExtra("syncDataResult", syncDataResult);
		setResult(REGISTER_RESULT_CODE, data);
		if (registerResultState == REGISTER_SUCCESS) {
			UserData.init(registerUid);
		}
	}

	private void updateSlimNum(int slimNum) {
		ContentValues cv = new ContentValues();
		// Rows are matched by the stored account, escaped with sqlEscapeString so quotes in the
		// account cannot break the WHERE clause.
		String where = "account = " + DatabaseUtils.sqlEscapeString(String.valueOf(PrefConf.getAccount()));
		// 根据slimnum更新u_id
		cv.put("u_id", slimNum / 100);
		Dao.getPlanDao().update(cv, where);
		// cv accumulates values: the plan update above carries only u_id, while the user update
		// carries u_id, slimnum and update_time.
		cv.put("slimnum", slimNum);
        cv.put("update_time",getUpdateDay);
		Dao.getUserDao().update(cv, where);
	}

	// Clones all data from uid 1 to the current uid, then writes status, and progressively account
	// and token, using one growing ContentValues.
	private void updateUserInfo() {
		Dao.cloneAllData(1, PrefConf.getUid(), true);
		// Status is 0 when the upload succeeded and -1 when it did not.
		int i = syncDataResult ? 0
				: -1;
		ContentValues cv = new ContentValues();
		cv.put("status", i);
		Dao.getUserQARelationDao().updateByUid(PrefConf.getUid(), cv);
		cv.put("account", PrefConf.getAccount());
		// By this point cv holds status and account, so the plan row receives both; the user row
		// below also receives the token.
		Dao.getPlanDao().updateByUid(PrefConf.getUid(), cv);
		cv.put("token", PrefConf.getToken());
		Dao.getUserDao().updateByUid(PrefConf.getUid(), cv);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity without setting a result; the key event is still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void saveUserBaseInfo() {
		UserDataManager.saveLackUserInfo(this, this,
				PrefConf.getAccount(), PrefConf.getToken());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the form area hides the soft keyboard; returning false leaves the touch for
		// other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
