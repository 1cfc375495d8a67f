/*
 * Runs the app's home screen: it loads the current user and plan, shows them in an info panel and
 * a plan action view, and lists operation items under a star header in a ListView. Server requests
 * are started through manager singletons, and their results come back as Messages to mHandler,
 * which dispatches on msg.what. Boolean requesting flags are set when a request starts and cleared
 * when its result message arrives, so at most one request of each kind is in flight. onCreate
 * binds views before loading data, onStart refreshes views and starts the star, weight and sign
 * requests, and onActivityResult continues flows that first needed a login. The done-state map and
 * the operation list are held separately and merged in updateOperListStarState before they reach
 * the adapter.
 */
package com.cyvofen.android.slimcoach.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syviza.entity.OperItem;
import com.syviza.interfaces.OnResultCallback;
import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.OperItemAdapter;
import com.cyvofen.android.slimcoach.bean.SelectStarResult;
import com.cyvofen.android.slimcoach.bean.WeightExtremumBean;
import com.cyvofen.android.slimcoach.bean.parser.StarsParser;
import com.cyvofen.android.slimcoach.bean.parser.WeightCurveParser;
import com.cyvofen.android.slimcoach.bean.parser.WeightLogParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ActionLogManager;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.manager.TestDataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UpdateManager;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.manager.WeightManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.RecordDownloadTask;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;
import com.cyvofen.android.slimcoach.ui.common.UserCenterActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightCalendarActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightChartActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.plan.FormulateGenderActivity;
import com.cyvofen.android.slimcoach.ui.plan.FormulateTargetWeightActivity;
import com.cyvofen.android.slimcoach.ui.plan.ReasonActivity;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.view.DataSyncView;
import com.cyvofen.android.slimcoach.view.PlanActionView;
import com.cyvofen.android.slimcoach.view.PrivacyComfirmDialog;
import com.cyvofen.android.slimcoach.view.StarView;
import com.cyvofen.android.slimcoach.view.UserInfoIndexPanel;

import java.util.List;

import lib.queue.transaction.gson.parser.LongParser;
import lib.queue.transaction.gson.parser.StringParser;

/**
 * 主界面
 */
public class IndexActivity extends ActivityBase implements AdapterView.OnItemClickListener
{
	private static final String TAG = "IndexActivity";
	public static final String PAGE_TAG = "Index";
	public static final int UPDATE_USER_INFO_WHAT = 0X21; 
	public static final int OPERS_REFRESH_REQUEST_CODE = 0X20;
	public static final int OPERS_REFRESH_INTERVAL = 5000;	//oper列表最短刷新间隔,毫秒
	private static final String PREF_OPER_LIST_UPTIME_TIME = "oper_list_uptime_time"; //oper列表最后的刷新时间
	
	/**
	 * mUser and mPlan are read from the UserData singleton in initData and are always passed
	 * together to infoPanel and planActionView.
	 */
	private User mUser;
	IUser<User> mUserDao;
	private Plan mPlan;
	Activity mAct;
	/**
	 * Read once in onCreate. The weight, record-download and update checks use this snapshot,
	 * while the star, sign and operation requests check connectivity again on each call.
	 */
	private boolean netWorkAvailable = false;
	/**
	 * Holds 1 until initData replaces it with the uid stored in PrefConf.
	 */
	private int mUid = 1;
	
	UserInfoIndexPanel infoPanel;
	ListView mListView;
	OperItemAdapter operAdapter = null;
	
	StarView starView;
	
	PlanActionView planActionView;

	/**
	 * The latest operation list, either loaded locally or parsed from the server. It is replaced
	 * only by a successful parse, so a failed refresh keeps the previous list on screen.
	 */
	List<OperItem> operItems;
	
	OperManager mOperManager;
	WeightManager mWeightMg;
	private DataSyncView mDataSyncView;
	/**
	 * Built and shown only in checkPriPwdRelease, when the privacy-release flag is set.
	 */
	private AlertDialog privacyDlg;
	
	ActionLogManager mActionMg;

	
	/**
	 * Each login request code below is handled in onActivityResult, which opens its target screen
	 * only when loginResult is true.
	 */
	public static final int REQUEST_USERINFO_LOGIN_CODE = 0x0023;
	public static final int REQUEST_WEIGHT_LOGIN_CODE = 0x0022;
	public static final int EDIT_USERINFO_REQUEST_CODE = 0X24;
	
	public static final int ENTER_WEIGHT_REQUEST_CODE = 0X25;
	public static final int ENTER_OPER_REQUEST_CODE = 0X26;
	public static final int REQUEST_TARGET_WEIGHT_LOGIN_CODE = 0X27;
	public static final int REQUEST_LOST_WEIGHT_LOGIN_CODE = 0X28;
	public static final int REQUEST_PERSIST_DAYS_LOGIN_CODE = 0X29;
	
	

	ProgressDialog mProDlg;
	
	public IndexActivity()
	{
		// Runs when the instance is constructed, before onCreate, so the activity list that
		// ActManager tracks is emptied each time a home screen is created.
		ActManager.clearActivityList();
	}

	/**
	 * Central dispatcher for every asynchronous result. The managers and tasks below are given
	 * this handler and post their parsed results here, with msg.obj carrying the parser.
	 */
	private final UIHandler mHandler = new UIHandler(){
		@Override
		public void handleMessage(Message msg, boolean appExited)
		{
			switch (msg.what) {
				
			case OPERS_REFRESH_REQUEST_CODE:
			{
				if (NetWork.isConnected(mAct))
				{
					// The refresh time is saved only when a request actually started. An offline
					// or refused attempt leaves the old timestamp, so the next focus change in
					// refreshOpers can try again at once.
					boolean started = mOperManager.requestIndexListData(mAct, mHandler);
					long now = System.currentTimeMillis();
					if (started)
					{
						PrefConf.setDataLong(PREF_OPER_LIST_UPTIME_TIME, now);
					}
					SlimLog.i(TAG, "oper requested:" + started + ",now:" + DateTimeUtil.toLocaleString(now));
				}
				break;
			}
			case DataSyncManager.DATA_SYNC_START_CODE:
			{
				// The progress dialog is shown only when at least one item is queued for sync. The
				// DATA_SYNC_DONE_CODE branch closes it.
				int syncCount = DataSyncManager.get().startDataSync(mUid);
				if (syncCount > 0)
				{
					showProDlg(getString(R.string.data_syncing), false);
				}
				break;
			}
			case UPDATE_USER_INFO_WHAT:
			{
				updateUserInfoView();
				break;
			}
			case DataSyncManager.DATA_SYNC_DONE_CODE:
			{
				// arg1 is the number of items synced and arg2 the total. obj may carry a message
				// to toast; an empty or null string shows nothing.
				int doneCount = msg.arg1, totleSize = msg.arg2;
				SlimLog.i(TAG, "DATA_SYNC_DONE_CODE doneCount= " + doneCount + ",totleSize= " + totleSize);
				mDataSyncView.updateDataSyncViewVisible(mUid);
				cancleProDlg();
				String toastMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(toastMsg))
					toastMsg(toastMsg);
				break;
			}
			case ActionLogManager.SIGN_APP_START_DAYS_RESULT_CODE:
			{
				// Cleared before parsing so that a failed parse still lets the next
				// requestSignAppStartDay call send a new request.
				signRequesting = false;
				StringParser actParser = (StringParser) msg.obj;
				int days = mActionMg.parseSignAppStartResult(mUid, actParser);
				infoPanel.setPersistDays(days);
				break;
			}
			case OperManager.GET_OPERATION_LIST_RESULT_CODE:
			{
				Object parser = msg.obj;
				// parseRealTimeData returns null on failure. Only a non-null list replaces
				// operItems and is merged with the done states.
				List<OperItem> realOpers = mOperManager.parseRealTimeData(mAct, parser);
				int count = realOpers != null ? realOpers.size() : 0;
				SlimLog.v(TAG, "Real-time Operations count=" + count + ",success=" + msg.arg1);
				if (realOpers != null)
				{
					operItems = realOpers;
					updateOperListStarState();
				} else
				{
					Log.w(TAG, "parse failed operation data: " + parser);
				}
				break;
			}
			case 16:
			{
				// This branch reads msg.obj as a birthday string, so the sender must pass a
				// String. Nothing happens when checkConnected reports no network.
				if(NetWork.checkConnected(mAct)){
					birthday = (String) msg.obj;
					
					showProDlg(getString(R.string.data_syncing), true);
					
					ContentValues values = new ContentValues();
					values.put("birthday", birthday);
					// A status of -1 marks the birthday as changed locally. The UPLOAD_USERINFO branch
					// sets it back to 0 once the upload succeeds.
					values.put("status", Integer.valueOf(-1));
					// Saves the birthday locally before the upload starts, so the local value
					// stays even if the upload fails.
					int upCount = mUserDao.update(values, "u_id=" + mUid);
					SlimLog.i(TAG, "UserDao BIRTHDAY upCount= " + upCount + ", uid= " + mUid);
					new UploadSelfinfoTask(mAct, PrefConf.getToken(), mHandler, "birthday", birthday).start();
				}
				
				break;	
			}
			case UploadSelfinfoTask.UPLOAD_USERINFO:
			{
				LongParser lp = (LongParser) msg.obj;
				// The progress dialog is closed in both outcomes. Only a successful upload clears
				// the local status, so a failure leaves the row marked as changed.
				if (lp==null||!lp.isSuccess())
				{
					Log.w(TAG, "upload birthday failed LongParser: " + lp);
				}else{
					mUserDao.updateStatus(mUid, 0);
				}
				cancleProDlg();
				break;	
			}
			case OperManager.SELECT_STARS_RESULT_CODE:
			{
				handleStarReqResult(msg);
				break;
			}
			case RecordDownloadTask.LOAD_LOACAL_DATA_CODE:
			{
				// 下载的记录条数
				int dataCount = msg.arg1;
				// A count of zero means nothing new was downloaded, so the panel redraw is
				// skipped.
				if (dataCount > 0)
				{
					infoPanel.setUserData(mUser, mPlan);
				}
				break;
			}
			case WeightManager.DOWNLOAD_CURVE_RESULT_CODE:
				// Cleared before the result is checked, so a failed download does not block the
				// next requestWeighExtremumAndLog call.
				weightExtrRequesting = false;
				WeightCurveParser curveParser = (WeightCurveParser) msg.obj;
				List<WeightExtremumBean> extremums = mWeightMg.parseCurveExtremums(curveParser, mUid);
				if (extremums != null)
				{
					updateUserInfoView();
				}else{
					Log.w(TAG, "Download weight extremum failed: " + curveParser);
				}
				break;
			case WeightManager.DOWNLOAD_DATE_LOGS_REQ_CODE:
				// Cleared first for the same reason. A null or failed parser is only logged, and
				// stored month logs stay unchanged.
				weightLogRequesting = false;
				WeightLogParser logsParser = (WeightLogParser) msg.obj;
				if (null != logsParser)
				{
					if (logsParser.isSuccess())
					{
						mWeightMg.parseMonthLogs(mUid, logsParser);
					}else{
						Log.w(TAG, "DOWNLOAD failed logsParser: " + logsParser);
					}
				}else{
					Log.w(TAG, "DOWNLOAD WeightLogParser null !! ");
				}
				break;

			case UserDataManager.SAVE_MANIFESTO_RESULT_CODE:
				
				// Any other obj type is ignored, which leaves mUser and the panel untouched.
				if(msg.obj instanceof StringParser){
					StringParser maniParser = (StringParser) msg.obj;
					String errorMag = UserDataManager.parseSaveManifestoResult(mUid, maniParser);
					// An empty error string means the server accepted the text. Only then is
					// editedManifesto copied into mUser, the user table and the panel; otherwise
					// the error is toasted and the stored manifesto stays unchanged.
					if (TextUtils.isEmpty(errorMag))
					{
						mUser.setManifesto(editedManifesto);
						ContentValues cv = new ContentValues();
						cv.put("manifesto", editedManifesto);
						int maniCount = mUserDao.updateByUid(mUid, cv);
						if (maniCount <= 0)
						{
							Log.e(TAG, "update failed UserDao.MANIFESTO: " + editedManifesto);
						}
						infoPanel.setManifetoText(editedManifesto);
						updateUserInfoView();
					}
					else
					{
						ToastManager.show(mAct, errorMag);
					}
				}
				break;
				
			default:
				Log.e(TAG, "unknown message what= " + msg.what);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_index);
		mAct = this;
		mUserDao = Dao.getUserDao();
		userData = UserData.get();
		
		
		// The manager singletons are assigned just below, before the queued refresh message can be
		// dispatched.
		netWorkAvailable = NetWork.isConnected();
		
		mOperManager = OperManager.get();
		mWeightMg = WeightManager.get();
		mActionMg = ActionLogManager.getInstance();
		// The refresh is only queued here; the message is handled after the views and data below
		// have been set up.
		mHandler.sendEmptyMessage(OPERS_REFRESH_REQUEST_CODE);
		
		initRes();
		initData();
		
		checkUpdate();
		// The sync view gets the handler after initRes has found it, so its start and done
		// messages reach the branches above.
		mDataSyncView.setHandler(mHandler);
		
		ActManager.checkAppScore(mAct);
		
		TestDataManager.testUpdateUserPlan();
	}

	/**
	 * Both views redraw from the same mUser and mPlan pair, so they stay in step after any data
	 * change.
	 */
	private void updateUserInfoView(){
		infoPanel.setUserData(mUser, mPlan);
		planActionView.updateData(mUser, mPlan);
	}

	private String birthday = "";
	boolean weightExtrRequesting = false;
	boolean weightLogRequesting = false;
	private void requestWeighExtremumAndLog()
	{
		if (!weightExtrRequesting && isLogin() && netWorkAvailable)
		{
			// Each requesting flag comes from whether the request started and is cleared only when
			// its result message arrives (DOWNLOAD_CURVE_RESULT_CODE here, DOWNLOAD_DATE_LOGS_REQ_CODE for logs). This keeps at most one request
			// of each kind in flight.
			weightExtrRequesting = mWeightMg.downloadExtremumNetLogs(mAct, mHandler);
		}
		if (!weightLogRequesting && isLogin() && netWorkAvailable)
		{
			// The log range runs from the same moment one calendar year earlier up to now, both
			// passed through DateTimeUtil.formatAsIntDate.
			long now = System.currentTimeMillis();
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.set(java.util.Calendar.YEAR, cal.get(java.util.Calendar.YEAR) - 1);
			String endDate = DateTimeUtil.formatAsIntDate(now);
			String startDate=DateTimeUtil.formatAsIntDate(cal.getTimeInMillis());
			weightLogRequesting = mWeightMg.syncDateNetLogs(mAct, startDate, endDate, mHandler);
		}
	}
	
	boolean signRequesting = false;
	private void requestSignAppStartDay()
	{
		// The local sign log is saved on every call, even when offline or logged out; only the
		// server call depends on login and network.
		mActionMg.saveLocalSignLog(mUid);
		boolean login = isLogin();
		if (!signRequesting && login && NetWork.isConnected(mAct))
		{
			// signRequesting is cleared in the SIGN_APP_START_DAYS_RESULT_CODE branch when the result arrives.
			signRequesting =  mActionMg.signAppStartDays(mAct, mUid, mHandler);
		}
	}
	
	private void refreshOpers()
	{
		// For example, with a saved time of 10000 ms, a call at 14000 does nothing because 14000
		// is not greater than 15000, while a call at 15001 queues a refresh. A saved time of 0
		// always lets the first refresh through.
		long now = System.currentTimeMillis();
		long updateTime = PrefConf.getDataLong(PREF_OPER_LIST_UPTIME_TIME, 0);
		if (now > (updateTime + OPERS_REFRESH_INTERVAL))
		{
			mHandler.sendEmptyMessage(OPERS_REFRESH_REQUEST_CODE);
		}
	}
	
	private void requestRecordForForecast()
	{
		// Runs once per install state: after the download flag is set, no further task starts. The
		// task runs on its own thread and reports back through mHandler with
		// LOAD_LOACAL_DATA_CODE.
		if (PrefConf.getLoginState() && netWorkAvailable && !PrefConf.getBoolean(PrefConf.ANNAL_DOWNLOAD_COMPLETED, false))
		{
			RecordDownloadTask task = new RecordDownloadTask(mAct, mHandler);
			new Thread(task).start();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent instead of the one that
		// created the activity.
		setIntent(intent);
		mAct = this;
		initIfNeed();
		mDataSyncView.updateDataSyncViewVisible(mUid);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// View refresh and local list loading are posted 100 ms later rather than run directly in
		// onStart. The network requests below start at once and are guarded by their own flags.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run()
			{
				updateUserInfoView();
				initLocalOperDataSet();
				mDataSyncView.updateDataSyncViewVisible(mUid);
			}
		}, 100);
		selectStars();
		requestWeighExtremumAndLog();
		requestSignAppStartDay();

	}
	
	private void initIfNeed()
	{
		// The flag is cleared at the end of a successful initData, so a full reload happens once
		// per setting. Otherwise only the panel is refreshed, and only if the self-info change
		// flag is set.
		boolean enable = PrefConf.getBoolean("plan_init_enabled", false);
		SlimLog.i(TAG, "initIfNeed PLAN_INIT_ENABLED " + enable);
		if (enable)
		{
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run()
				{
					initData();
				}
			}, 100);
		}else{
			checkUserPanel();
		}
	}
	
	private void checkUserPanel()
	{

		boolean selfinfoChange = PrefConf.getBoolean(PrefConf.SELFINFO_TEXT_CHANGE, false);
		SlimLog.i(TAG, "selfinfoChange == " + selfinfoChange);
		if (selfinfoChange)
		{
			// Redraws with the mUser and mPlan already held; it does not reload them from
			// UserData.
			infoPanel.setUserData(mUser, mPlan);
		}
	}
	
	private void initRes() {
		

		initBase();
		invisibleBackBtn();
		setHeadText(R.string.home_page);
		
		// Views must be found here before initData and the handler use them; initRes runs first in
		// onCreate for that reason.
		infoPanel = (UserInfoIndexPanel) findViewById(R.id.user_index_view);
		
		mDataSyncView = (DataSyncView) findViewById(R.id.indexsync_view);
		
		mListView = (ListView) findViewById(R.id.list_view);
		
		planActionView = (PlanActionView) findViewById(R.id.plan_action_view);
		planActionView.setOnClickListener(this);

		starView = new StarView(mAct);
		// The star header is added before setAdapter, because older Android versions reject adding
		// a header after an adapter is set. Passing false makes the header row not selectable.
		mListView.addHeaderView(starView, null, false);
		operAdapter = new OperItemAdapter(mAct);
		mListView.setAdapter(operAdapter);
		mListView.setOnItemClickListener(this);
		
		mDataSyncView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0)
			{
				// A long press shows the pending sync entries as text in a dialog.
				String info = "need sync data:\n" + DataSyncManager.get().printPendings();
				DialogManager.showMsgDialog(mAct,info, null, null);
				return false;
			}
		
		});
	}

	private String editedManifesto = null;
	
	private UserData userData;

	protected void initData()
	{
		Log.i(TAG, "init uid == " + mUid);
		// The uid is read from PrefConf and given to UserData.init before the user and plan are
		// read, so both belong to the stored uid.
		mUid = PrefConf.getUid();
		UserData.init(mUid);
		
		mUser = userData.getUser();
		mPlan = userData.getPlan();

		// Seeds editedManifesto with the stored text, so the manifesto editor opened after login
		// starts from it.
		editedManifesto = mUser.getManifesto();
		
		boolean invalid = UserDataManager.checkUserInfoInvalid(mUid);
		// With incomplete user info the screen sends the user to finish it: to ReasonActivity when
		// no QA relations are stored for the uid, otherwise to FormulateGenderActivity. The
		// birthday, privacy and record steps below are then skipped.
		if (invalid)
		{
			Log.w(TAG, "user info is null. to completed... ! ");
			ToastManager.show(mAct, R.string.user_info_lack_msg);
			List<UserQARelation> userQARelations = Dao.getUserQARelationDao().getByUid(PrefConf.getUid());
			if(userQARelations == null || userQARelations.isEmpty()) {
				Intent intent = new Intent(mAct, ReasonActivity.class);
				intent.putExtra("fromview", "Index");
				mAct.startActivity(intent);
			} else {
				Intent intent = new Intent(mAct, FormulateGenderActivity.class);
				intent.putExtra("fromview", "Index");
				mAct.startActivity(intent);
			}
		}else{
			showBirthdayDlg();
			checkPriPwdRelease();
			// The info views are drawn now and again 300 ms later through UPDATE_USER_INFO_WHAT,
			// so values loaded in between also appear.
			mHandler.sendEmptyMessageDelayed(UPDATE_USER_INFO_WHAT, 300);
			updateUserInfoView();
			requestRecordForForecast();
			// Clearing this flag makes later onNewIntent calls skip the full reload.
			PrefConf.setBoolean("plan_init_enabled", false);
		}
	}
	
	boolean starSelecting = false;
	private void selectStars()
	{
		// Both login and a live connection are checked on each call. starSelecting blocks a second
		// request while one is still pending.
		if (!starSelecting && isLogin() && NetWork.isConnected(mAct))
		{
			SlimLog.i(TAG, "start select Stars !! ");
			// starSelecting is cleared in handleStarReqResult when the SELECT_STARS_RESULT_CODE result arrives.
			starSelecting =  mOperManager.selectStars(mAct, mHandler);
		}
	}
	
	public void showBirthdayDlg() {
		// Only a user whose birthday is not valid sees the picker. It is given mHandler, through
		// which a birthday can be sent back to the handler.
		if(!mUser.isValidBirthday()){
			
			DialogManager.showPickBirthdayDlg(this, null, null, null, mUser, mHandler, false);
			
		}
	}

	private void checkPriPwdRelease() {

		// When the flag is set, the dialog is shown, the stored privacy password is set to an
		// empty string and the flag is reset, so this runs once per release.
		boolean release = PrefConf.getBoolean(PrefConf.PRIVACY_RELEASE, false);
		if(release){
			
			privacyDlg = new PrivacyComfirmDialog(this);
			privacyDlg.setCanceledOnTouchOutside(true);
			
			privacyDlg.show();
			
			mUserDao.updatePrivacyPwd(mUid, "");
			PrefConf.setBoolean(PrefConf.PRIVACY_RELEASE, false);
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy()
	{
		// The dialog is closed and the sync timeout is cancelled before the handler is emptied.
		cancleProDlg();
		
		DataSyncManager.get().cancelTimeoutTask();
		
		// A null token removes every pending message and runnable, so delayed refreshes and late
		// results do not touch views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Each time the window regains focus the operation list may refresh, limited by
		// OPERS_REFRESH_INTERVAL in refreshOpers.
		if (hasFocus)
		{
			refreshOpers();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		SlimLog.i(TAG, "requestCode= " + requestCode + ",resultCode= " + resultCode);
		
		// loginResult is updated only when the returned intent carries the login bundle; otherwise
		// the field keeps the value from an earlier result.
		if(null != data){
			
			Bundle bundle = data.getBundleExtra(LoginActivity2.LOGIN_RESULT_EXTRA);
			if(null!=bundle){
				
				loginResult = bundle.getBoolean(LoginActivity2.LOGIN_STATE_EXTRA,false);
			}
		}
		
		switch (requestCode)
		{
		case UserDataManager.REQUEST_MANIFESTO_LOGIN_CODE:{
			
			SlimLog.i(TAG, "user manifeato loginResult== " + loginResult);
			if (loginResult)
			{
				// Opens the manifesto editor only after a successful login. Its result comes back
				// as request code EDIT_MANIFESTO_REQUEST_CODE.
				UserDataManager.openEditManifesto(mAct, mUid, editedManifesto);
			}else{
				Log.w(TAG, "user manifeato login failed or canceled !! ");
			}
			break;
		}
		
		case REQUEST_USERINFO_LOGIN_CODE: {
			
			SlimLog.i(TAG, "user center loginResult== " + loginResult);
			Intent itU = new Intent(mAct, UserCenterActivity.class);
			if (loginResult)
			{
				startActivityForResult(itU, EDIT_USERINFO_REQUEST_CODE);
			}else{
				Log.w(TAG, "user center login failed or canceled !! ");
			}
			
			break;
		}
		case ENTER_OPER_REQUEST_CODE: {
			// RESULT_OK re-queries the star count and done states from the server, and the result
			// flows through handleStarReqResult. Any other result only re-applies the current done
			// map to the list.
			if(Activity.RESULT_OK==resultCode){
				Log.w(TAG, "stars are uploaded !!");
				selectStars();
			}else{
				updateOperListStarState();
			}
			break;
		}
		
		case UserDataManager.EDIT_MANIFESTO_REQUEST_CODE:
			// 编辑宣言返回
			if(data!=null){
				// editedManifesto holds the latest edited text even when it is not sent. The
				// SAVE_MANIFESTO_RESULT_CODE branch writes it to mUser, the database and the panel only after the server
				// reply has no error.
				editedManifesto = data.getStringExtra("text");
				// The save request is sent only for a non-empty text that differs from the stored
				// manifesto, so an unchanged edit causes no network call.
				if(!TextUtils.isEmpty(editedManifesto) && !editedManifesto.equals(mUser.getManifesto())){
					
					UserDataManager.saveManifesto(mAct, editedManifesto, mHandler);
				}
			}
			break;
			
			case REQUEST_TARGET_WEIGHT_LOGIN_CODE: {
				
			Intent intent = new Intent(mAct, FormulateTargetWeightActivity.class);
			intent.putExtra("fromview", "index");
			// The intent is built in every case but started only after a successful login.
			if (loginResult)
			{
				startActivity(intent);
			} else
			{
				SlimLog.w(TAG, "查看“目标体重”时登录失败或取消");
			}
			
			
			break;
		}
			
		case REQUEST_LOST_WEIGHT_LOGIN_CODE: {
			Intent intent = new Intent(mAct, WeightChartActivity.class);
			
			if (loginResult)
			{
				startActivity(intent);
			} else
			{
				SlimLog.w(TAG, "查看“已减重”时登录失败或取消");
			}
			
			break;
		}
		case REQUEST_PERSIST_DAYS_LOGIN_CODE: {
			Intent intent = new Intent(mAct, WeightCalendarActivity.class);
			
			if (loginResult)
			{
				startActivity(intent);
			} else
			{
				SlimLog.w(TAG, "查看“已坚持”时登录失败或取消");
			}
			
			break;
		}
		case UserDataManager.EDIT_NICKNAME_REQUEST_CODE:{
			
			// ---------上传昵称-----------
			if(data!=null){
				
				String name = data.getStringExtra("text");
				// Only a non-empty name that differs from the current one is uploaded.
				if(!TextUtils.isEmpty(name) && !name.equals(mUser.getName())){
					
					OnResultCallback callBack = new OnResultCallback(){
						@Override
						public void onResult(int resultCode, boolean success, String key, String value, String remark, Object obj){
							
							if(success){
								// The callback hands the panel update to mHandler so it runs with
								// the handler's other view work, and only when the upload reports
								// success.
								mHandler.post(new Runnable()
								{
									@Override
									public void run() {
										infoPanel.setNicknameText(value);
									}
								});
							}
						
						}};
					
					UserDataManager.uploadAvatarNickname(mAct, mUid, UserDataManager.NICKNAME_CODE,name, callBack);
				}
			}
			
			break;
		}
		
		case UserDataManager.REQUEST_NICKNAME_LOGIN_CODE:{
			
			SlimLog.i(TAG, "user manifeato loginResult== " + loginResult);
			if (loginResult)
			{
				// Opens the nickname editor only after a successful login. Its result comes back
				// as request code EDIT_NICKNAME_REQUEST_CODE.
				UserDataManager.openEditNickname(mAct, mUid, mUser.getName());
			}else{
				Log.w(TAG, "user manifeato login failed or canceled !! ");
			}
			break;
		}
		default:
			break;
		}
	}

	boolean loginResult = false;
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.plan_action_view:
		{
			planActionView.switchToNextPager();
			break;
		}
		default:
			break;
		}
	}
	
	
	boolean isLogin()  {
		// Login state comes from PrefConf on each call, not from a cached field.
		return PrefConf.getLoginState();
		
	}
	
	/**
	 * Maps an operation nid to its done state. It comes from the local user table in
	 * initLocalOperDataSet or from the server star result in handleStarReqResult.
	 */
	private SparseBooleanArray doneNidMap;
	
	private void handleStarReqResult(Message msg)
	{
		// Cleared first so that selectStars can send a new request even if parsing fails.
		starSelecting = false;
		StarsParser parser = (StarsParser) msg.obj;
		SelectStarResult result = mOperManager.parseStarsResult(mUid, parser);
		int starNum = result.starNum;
		SlimLog.i(TAG, "HANDLE select star Result: " + result);
		updateStarsView(starNum);
		
		doneNidMap = result.getDoneNidMap();
		updateOperListStarState();
	}
	
	private void updateStarsView(int starNum)
	{
		// A count of zero or less falls back to the count stored for the user. For example, a
		// server result of 0 stars with 5 stored shows 5 and the rate Formula gives for 5.
		if (starNum <= 0)
		{
			starNum = mUserDao.getStars(mUid);
		}
		int rate = Formula.getSlimSuceesRate(starNum);
		SlimLog.i(TAG, "starNum= " + starNum + ", rate= " + rate);
		starView.setData(starNum + "", rate + "%");
	}
	
	void checkUpdate()
	{
		if(netWorkAvailable)
		{
			UpdateManager.getInstance().checkUpdate(mAct);
		}
	}

	private void initLocalOperDataSet()
	{
		// Done states and the list are loaded from local storage, so the screen fills before any
		// server result arrives.
		doneNidMap = mUserDao.getDoneOperState(mUid);
		operItems = mOperManager.getLocalOperItems(mAct);
		int i = operItems != null ? operItems.size() : 0;
		int starNum = mUserDao.getStars(mUid);
		SlimLog.v(TAG, "LOCAL Oper size= " + i + ",doneNidMap= " + DataUtils.toString(doneNidMap) + ", starNum= " + starNum);
		updateStarsView(starNum);
		updateOperListStarState();
	}

	private void updateOperDataSet(List<OperItem> items)
	{
		SlimLog.i(TAG, "Real-time Opers size= " + (items != null ? items.size() : 0));
		operAdapter.updateDataSet(items);
	}
	
	private void updateOperListStarState()
	{
		if (operItems != null)
		{
			List<OperItem> items = operItems;
			// With a null or empty done map, every item keeps its current checked state and only
			// the list is pushed to the adapter.
			if (doneNidMap != null && doneNidMap.size() > 0)
			{
				for (OperItem item : items)
				{
					SlimLog.i(TAG, "item: " + item.getNid() + ", " + item.isChecked());
					// 只有类型0、1、2的条目有完成状态
					if (item.getType() == 0 || item.getType() == 1 || item.getType() == 2)
					{
						// SparseBooleanArray.get returns false for a missing nid, so an item of
						// type 0, 1 or 2 whose nid is not in the map becomes unchecked.
						item.setChecked(doneNidMap.get(item.getNid()));
					}
				}
			}
			updateOperDataSet(items);
		}
	}

	protected void toastMsg(int msgId) { ToastManager.show(mAct, msgId); }
	protected void toastMsg(String msg) { ToastManager.show(mAct, msg); }
	public void showProDlg(String msg, boolean cancelable) {
		// Any dialog already showing is cancelled before a new one is created, so mProDlg refers
		// to one dialog at a time.
		if(null!=mProDlg) {
			if (mProDlg.isShowing())
			{
				mProDlg.cancel();
			}
			mProDlg = null;
		}
		mProDlg = DialogManager.showProgressDlg(mAct, msg, cancelable);
	}
	/**
	 * Only cancels; mProDlg keeps its reference until showProDlg replaces it.
	 */
	public void cancleProDlg() { if (mProDlg != null && mProDlg.isShowing()) mProDlg.cancel(); }

	@Override
	public void onItemClick(AdapterView<?> adp, View view, int position, long arg3)
	{
		// Positions count the star header, so the header count is subtracted to get the adapter
		// index. For example, with one header, position 3 maps to data index 2.
		int i = position - mListView.getHeaderViewsCount();
		List<OperItem> data = operAdapter.getDataSet();
		if (data != null)
		{
			OperItem item = data.get(i);
			OperManager.get().dispatchOperAct(mAct, item);
		}
	}
}
