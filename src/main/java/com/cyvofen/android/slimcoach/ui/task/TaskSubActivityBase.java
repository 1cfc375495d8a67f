/*
 * Screen base for a single task. initBase wires the shared views, reads the Task and day number
 * from the launching Intent, looks up any stored log for that day and task type, and registers
 * itself as TaskManager's completion listener. A tap on the state button sends message 1 to
 * mHandler. Message 1 builds a log through the subclass's getNewLog, saves it, and then either
 * uploads it through TaskManager or goes straight to the done dialog. Upload results return
 * through onComplete, which re-enters mHandler with message 0 on success or posts an error toast.
 * Subclasses call initBase after setContentView, because it finds views by id.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.syviza.os.UIHelper;
import com.syviza.transaction.gson.GsonError;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.bean.task.Task;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.ITaskLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnCompleteListener;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.TaskManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.ToastRunnable;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.ConsultView;
import com.cyvofen.android.slimcoach.view.CurtainView;

/**
 * 任务子任务父类
 */
public abstract class TaskSubActivityBase extends ActivityBase implements
		View.OnClickListener, OnCompleteListener {
	private static final String TAG = "TaskSubActivityBase";
	/**
	 * Read from the Intent extra "intent_extra". It stays null when task mode is off.
	 */
	public Task mTask = null;
	ITaskLog<TaskLog> logDao;
	/**
	 * Read from "intent_extra_int" and defaults to 1. Together with the task's type id it keys the
	 * log lookup, and it is copied into each new log.
	 */
	public int mDayId = 1;
	public int mUId = 1;
	/**
	 * Id of the saved log row. -1 means there is no log yet or the save failed. Every save attempt
	 * in message 1 overwrites it.
	 */
	int mLogId = -1;
	public ConsultView mConsult = null;
	public Button mStateBtn = null;
	/**
	 * Log already stored for this day and task type, read once in initTaskData. Only its id is
	 * used here.
	 */
	TaskLog mOriginalLog = null;
	TaskLog mNewLog = null;
	ProgressDialog mUploadDlg = null , mLoadDlg = null;
	// The listener TaskManager had before this screen, given back at destroy.
	com.syviza.interfaces.OnCompleteListener mPrevCompleteListener = null;
	public LinearLayout mItemsUp , mItemsDown;
	public CurtainView mCurtain ;
	
	
	/**
	 * When mTaskMode is false, initTaskData skips all Intent, log and button setup.
	 * mNetDisableToast controls the connectivity warning shown for unfinished tasks.
	 */
	public boolean mTaskMode = true , mNetDisableToast = true; 
	public boolean mDebugMode = false;
	/**
	 * Message code for toastMsg. It must stay distinct from 0 and 1, which mHandler uses for the
	 * done dialog and the completion flow.
	 */
	public static final int TOAST_MAG = 700;
	
	
	/**
	 * Sends the text as a TOAST_MAG message to mHandler. The handler shows it and also dismisses
	 * the upload dialog.
	 */
	public void toastMsg(String msg){
		Message _message = mHandler.obtainMessage(TOAST_MAG);
		_message.obj = msg;
		_message.sendToTarget();
	}
	
	/**
	 * The detailed string, built from the whole error's toString, is used only when the error
	 * carries a non-empty message. A null error or an empty message falls back to the generic
	 * failure text.
	 */
	public void toastDownloadError( GsonError error ){
		String _errStr = null;
		if(error != null && !TextUtils.isEmpty(error.getMsg())){
			_errStr = getString(R.string.request_data_failed_error, error.toString());
		}else{
			_errStr = getString(R.string.request_data_failed);
		}
		toastMsg(_errStr);
	}
	
	
	@Override
	public void initBase() {
		super.initBase();
		ActManager.addActivityList(this);
		logDao = Dao.getTaskLogDao();
		mUId = PrefConf.getUid();
		// Clears the done flag each time a task screen opens. This way setFinishResult reports
		// RESULT_OK only if this screen reached DoneRunnable.
		PrefConf.setBoolean("done_task_action", false);
		
		mConsult = ((ConsultView) findViewById(R.id.consult));
		mItemsUp = ((LinearLayout) findViewById(R.id.items_up));
		mItemsDown = ((LinearLayout) findViewById(R.id.items_down));
		mCurtain = ((CurtainView) findViewById(R.id.curtain_view)) ;
		
		// 完成任务按钮
		mStateBtn = (Button) findViewById(R.id.state_btn);
		// A layout may lack the state button. In that case no click ever reaches message 1.
		if (mStateBtn != null) {
			UIHelper.setAlphaAnimation(mStateBtn, 1000);
			mStateBtn.setOnClickListener(this);
		}
		
		//获得Task
		initTaskData();
		
		// Upload results from TaskManager arrive in onComplete until this screen is destroyed.
		mPrevCompleteListener = TaskManager.get().getOnCompleteListener();
		TaskManager.get().setOnCompleteListener(this);
	}
	
	
	
	/**
	 * mTask must be non-null before the log lookup, title, consult text and button state. So a
	 * missing extra shows a toast, finishes the screen and returns early.
	 */
	public void initTaskData(){
		//是否Task模式
		if(!mTaskMode){
			Log.i(TAG , "initTaskData : not mTaskMode ..... ");
			return;
		}

		mTask = (Task) getIntent().getSerializableExtra("intent_extra");
		mDayId = getIntent().getIntExtra("intent_extra_int", 1);
		if (mTask == null) {
			ToastManager.show(this, "open task failed...");
			finish();
			return;
		}

		// 调试数据
		if(mDebugMode){
			mTask.setDone(false);
		}
		
		// 日志
		mOriginalLog = logDao.getLog(mDayId, mTask.getTypeId());
		SlimLog.d(TAG, "mDayId= " + mDayId + ", mTask: " + mTask
				+ ",\nmOriginalLog:" + mOriginalLog);
		
		// mLogId stays -1 when no earlier log exists for this day and type.
		if (mOriginalLog != null) {
			mLogId = mOriginalLog.getId();
		}

		// 设置标题
		mHeadText.setText(mTask.getTypeStr());
		
		// 设置说明
		if (mConsult != null) {
			mConsult.setTitle(mTask.getTitle());
			mConsult.setText(mTask.getText());
		}

		// 设置按钮状态
		updateButtonState(mTask.isDone());
		
		// 是否网络
		if (!mTask.isDone() && mNetDisableToast) {
			// The warning is shown only for tasks not yet done, since only those can still reach
			// the upload path.
			NetWork.checkConnected(this, R.string.network_disabled_task);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The click only queues message 1; all completion logic runs in mHandler.
		case R.id.state_btn: {
			// 完成
			mHandler.sendEmptyMessage(1);
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键结束当前界面
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Finishes on Back and still passes the event to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setButtonText(int res) {
		mStateBtn.setText(res);
	}
	
	public void setButtonText(String text) {
		mStateBtn.setText(text);
	}

	//设置完成按钮状态
	public void updateButtonState(boolean isDone) {
		// This only moves the button into the done state. A false argument changes nothing, and no
		// code path turns it back.
		if (!isDone || mStateBtn == null)
			return;

		final Runnable r = new Runnable() {
			@Override
			public void run() {
				mStateBtn.setBackgroundDrawable(null);
				mStateBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.c1copy, 0, 0, 0);
				mStateBtn.setText(R.string.done);
				mStateBtn.setGravity(Gravity.CENTER);
				mStateBtn.setTextColor(Color.BLACK);
				mStateBtn.setClickable(false);
				mStateBtn.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams Params = mStateBtn.getLayoutParams();
				int with = getResources().getDimensionPixelSize(R.dimen.task_done_button_width);
				Params.width = with;
				mStateBtn.setLayoutParams(Params);
			}
		};

		// The restyle runs 500 ms later on mHandler. It sets the width to task_done_button_width
		// and makes the button unclickable.
		mHandler.postDelayed(r, 500);
	}
	
	/**
	 * Returns the log to save for this task. A null result makes saveDoneLog return -1, which
	 * sends message 1 straight to the done dialog.
	 */
	public abstract TaskLog getNewLog();

	
	/**
	 * Builds a completed log (status 1, done true) from the user id, day and task fields. Returns
	 * null when mTask is null or any setter throws.
	 */
	public TaskLog getLogBase() {
		if (mTask == null) {
			Log.e(TAG, "mTask is null !!!");
			return null;
		}

		TaskLog newLog = new TaskLog();
		try {
			newLog.setUid(mUId);
			newLog.setDayId(mDayId);
			newLog.setTaskId(mTask.getId());
			newLog.setTypeId(mTask.getTypeId());
			newLog.setStars(mTask.getStars());
			newLog.setStageId(mTask.getStageId());
			newLog.setStatus(1);
			newLog.setDone(true);
		} catch (Exception e) {
			e.printStackTrace();
			newLog = null;
		}

		return newLog;
	}

	/**
	 * Returns the id from logDao.save, or -1 for a null log or a thrown exception. Message 1
	 * treats -1 as "skip the upload".
	 */
	public int  saveDoneLog(TaskLog newLog) {
		if (newLog == null) {
			Log.e(TAG, "saveDoneRecord : is null !! ");
			return -1;
		}
		
		int ret = - 1 ;
		try {
			ret = logDao.save(newLog);
		} catch (Exception e) {
			Log.e(TAG, "saveDoneRecord Exception : " + e);
			e.printStackTrace();
			ret = -1 ;
		}
		
		return ret ;
	}

	
	/**
	 * Without a connection, only a toast is shown and the saved log stays local. With one, the
	 * upload dialog opens and TaskManager is asked to sync logs; its result comes back through
	 * onComplete.
	 */
	public void handleUploadTask( int id ){
		if (NetWork.isConnected(this)) {
			TaskLog _newLog = logDao.get(id);
			SlimLog.i(TAG , "upload  log = : " + _newLog);
			showUploadDlg();
			TaskManager.get().syncUploadLogsIfNeed(this);
		} else {
			ToastManager.show(this, R.string.network_disabled_task);
		}
	}
	
	public void showUploadDlg(){
		// Skipped while the activity is finishing, in which case mUploadDlg keeps its earlier
		// value.
		if(!isFinishing()){
			mUploadDlg = DialogManager.showUploadingDlg(this);
		}
	}
	
	public void showDownLoadDlg(){
		if(!isFinishing()){
			mLoadDlg = DialogManager.showLoadingDlg(this);
		}
	}
	
	public void dismissUploadDlg(){
		// Does nothing when the dialog was never shown or is already closed. This lets the
		// handler, onComplete and onStop all call it.
		if (mUploadDlg != null && mUploadDlg.isShowing()) {
			mUploadDlg.dismiss();
		}
	}
	
	public void dismissDownLoadDlg(){
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
		}
	}

	

	
	public void doneTask(){
		//更新按钮状态
		updateButtonState(true);
	}
	
	
	@Override
	protected void onStop() {
		// Closes both dialogs before the screen stops.
		dismissDigs();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The earlier listener is restored only if this screen is still the registered one. That
		// way a screen that registered later is not overwritten.
		if (TaskManager.get().getOnCompleteListener() == this) {
			TaskManager.get().setOnCompleteListener(mPrevCompleteListener);
		}
		super.onDestroy();
	}
	
	/**
	 * The result follows the done_task_action flag: true, which DoneRunnable sets, gives
	 * RESULT_OK; anything else gives RESULT_CANCELED. The launching Intent is passed back as the
	 * data.
	 */
	public void setFinishResult(){
		boolean resultState = PrefConf.getBoolean("done_task_action", false);
		int resultCode = resultState ? Activity.RESULT_OK : Activity.RESULT_CANCELED ;
		SlimLog.i(TAG , "resultCode== "+resultCode+", resultState= "+resultState);
		setResult(resultCode, getIntent());
	}
	
	void dismissDigs(){
		dismissUploadDlg();
		dismissDownLoadDlg();
	}
	
	//---------------------------------------------------------------
	//show done dialog : show remark ...
	class DoneRunnable implements Runnable{
		String remark = null;
		public DoneRunnable( String r){
			remark = r;
		}
		public DoneRunnable(){}
		
		/**
		 * Sets the done flag, restyles the button, and shows the done dialog with the remark.
		 * Confirming the dialog finishes the screen. Exceptions are printed and swallowed.
		 */
		public void run(){
			try{
				PrefConf.setBoolean("done_task_action", true);
				doneTask();
				
				//设置监听器对象
				OnConfirmListener IConfirm = new OnConfirmListener() {
					@Override
					public void onConfirm(View v, int id, Object obj) {
						finish();
					}
				};
				
				DialogManager.showTaskDoneDialog(TaskSubActivityBase.this, remark, null , IConfirm , null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	//---------------------------------------------------------------
	Runnable updateViewRunnable = new Runnable() {
		@Override
		public void run() {
			updateView();
		}
	};
	
	//关闭上传dialog
	Runnable dismissUploadDlg = new Runnable() {
		@Override
		public void run() {
			dismissUploadDlg();
		}
	};
	
	//关闭下载dialog
	Runnable dismissDownloadDlg = new Runnable() {
		@Override
		public void run() {
			dismissDownLoadDlg();
		}
	};
	
	
	//主线程处理消息
	public final UIHandler mHandler = new UIHandler() {
		@Override
		public void handleMessage(Message msg, boolean baseInit) {
			obtainMessage();
			// Codes: DISMISS_UPLOAD_DLG from TaskManager, 0 for the done dialog, 1 for the
			// completion flow, TOAST_MAG for toasts.
			switch (msg.what) {
			case TaskManager.DISMISS_UPLOAD_DLG: {
				dismissUploadDlg();
				break;
			}
			case 0: {
				//提示remark
				String remark = (String) msg.obj;
				// Posted rather than run inline, so DoneRunnable runs in a later turn of
				// mHandler's queue.
				mHandler.post(new DoneRunnable(remark));
				break;
			}
			case 1: {
				// 完成
				if(mTask.isDone()){
					// A task already marked done is never saved or uploaded again.
					ToastManager.show(TaskSubActivityBase.this, R.string.task_done_upload_disabled);
					break ;
				}
				
				// 测试模式
				if (PrefConf.getTestMode()) {
					// Test mode stops before any log is built or saved.
					ToastManager.show(TaskSubActivityBase.this, "test mode, can not upload task !!");
					break;
				}

				//获取log
				mNewLog = getNewLog();
				
				// 保存所在的mLogId
				mLogId = saveDoneLog( mNewLog ) ;

				// A logged-out user or a failed save skips the upload and goes straight to message
				// 0. The task then shows as done with a null remark.
				boolean loginstate = PrefConf.getLoginState();
				if (!loginstate || mLogId == -1) {
					mHandler.sendEmptyMessage(0);
					break ;
				}
				
				//处理上传
				handleUploadTask(mLogId);
				break;
			}
			
			case TOAST_MAG : {
				String toastMsg = (String) msg.obj ;
				ToastManager.show(TaskSubActivityBase.this, toastMsg);
				// Toasts sent through toastMsg also close the upload dialog.
				dismissUploadDlg();
				break;
			}
			
			}
		}
	};

	
	//===========================================================
	public void updateView(){
	}

	//===========================================================
	//upload result :
	@Override
	public void onComplete(boolean success, int resultCode, Object obj) {
		// Only result code COMPLETE_RESULT_CODE is handled; other codes are ignored.
		switch (resultCode) {
		case TaskManager.COMPLETE_RESULT_CODE: {
			// Dismissed first, so the dialog closes on both success and failure.
			dismissUploadDlg();
			
			SlimLog.i(TAG, "COMPLETE_RESULT_CODE: success=" + success + ",obj= " + obj);
			//成功异步后再更新界面提示
			if (success) {
				//显示完成提示
				Message _msg = mHandler.obtainMessage(0);
				// This message carries no obj, so the done dialog gets a null remark.
				_msg.sendToTarget();
			} else {
				//显示错误提示
				String error = (String) obj;
				String errorMsg = null ;
				if(!TextUtils.isEmpty(error)){
					// For example, error "timeout" gives upload_task_failed_msg followed by
					// "(timeout)". A null or empty error uses task_upload_failed with an empty
					// argument.
					errorMsg = new StringBuilder(getString(R.string.upload_task_failed_msg))
					.append("(").append(error).append(")").toString();
				}else{
					errorMsg = getString(R.string.task_upload_failed, "");
				}
				// Shown 200 ms later through a ToastRunnable posted on mHandler.
				mHandler.postDelayed(new ToastRunnable(this, errorMsg), 200);
			}
			break;
		}
		}
	}

	
	
}
