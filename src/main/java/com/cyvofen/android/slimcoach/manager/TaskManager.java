/*
 * Keeps the signed-in user's task schedule day, star count and stage in step between local storage
 * and a server, and uploads finished task logs. A singleton holds the user id and day. init loads
 * them and moves the day on once a calendar day has passed. When logged in, it registers three
 * broadcast actions and posts two delayed jobs: a day request that falls back to a task-list
 * request, and an upload of pending logs. Broadcast replies reach handleIntent, and the
 * synchronous uploads reply through observers. Every upload reply goes through handleUploadResult,
 * which stores stars, may open the next stage cover and sets the sent logs' status to 0.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.syviza.manager.ManagerBase;
import com.syviza.transaction.AbsReqTask;
import com.syviza.transaction.NetTask;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.Transaction;
import com.syviza.transaction.TransactionBundle;
import com.syviza.transaction.gson.GsonError;
import com.syviza.transaction.gson.parser.GsonStringParser;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.bean.task.CompleteTasksParser;
import com.cyvofen.android.slimcoach.bean.task.SlimDayParser;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.Base;
import com.cyvofen.android.slimcoach.db.api.ITaskLog;
import com.cyvofen.android.slimcoach.db.api.IUser;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.task.TaskListActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits mContext, mHandler, mOnCompleteListener and the receiver helpers from ManagerBase,
 * since none of them is declared here.
 */
public class TaskManager extends ManagerBase {
	private static final String TAG = "TaskManager";
	/**
	 * Result codes handed to mOnCompleteListener: -3 for a day reply, -1 for an upload reply; a
	 * task-list reply keeps the default 0, which equals FIND_DAY_TASKS_CODE.
	 */
	public static final int GET_SLIMDAY_CODE = -3;
	public static final int COMPLETE_RESULT_CODE = -1;
	public static final int FIND_DAY_TASKS_CODE = 0;
	public static final int DONE_TASK = 0;
	public static final int UPLOAD_TASK = 1;
	/**
	 * Timeout in milliseconds, 5000, used for the NetTask in syncUploadLogs.
	 */
	public static final int UPLOAD_TASK_TIME_OUT = 5 * 1000;
	public static final int DISMISS_UPLOAD_DLG = -2;
	public static final String PREF_INIT_ENABLED = "task_list_init_enabled";
	public static final String TASK_DAY_UPDATE_TIME = "task_day_update_time";
	/**
	 * Set to true by updateUserTableDay whenever the local day is rewritten, and cleared after a
	 * successful day reply; startkRequestSlimDay only asks the server while it is true or the day
	 * is at most 1.
	 */
	public static final String PREF_DAY_REQ_ENABLED = "schedule_day_req_enabled";
	public static final int RESULT_DONE = -1;
	public static final int RESULT_UNDONE = 0;

	/**
	 * STAGE_ID_1 also serves as the starting schedule day whenever the day or its update time is
	 * missing.
	 */
	public static final int STAGE_ID_1 = 1;
	public static final int STAGE_ID_2 = 2;
	public static final int STAGE_ID_3 = 3;
	public static final int STAGE_ID_4 = 4;
	public static final int STAGE_ID_5 = 5;

	/**
	 * Holds whether the delayed day request was started; updateUserTableDay returns this value.
	 */
	boolean reqDay = false;
	/**
	 * Defaults to 1 until init reads the stored uid.
	 */
	int uId = 1;
	int day = 1;
	ITaskLog<TaskLog> mITaskLog = null;
	IUser<User> mIUser = null;

	/**
	 * Created on the first get() call and reused afterwards; the constructor fetches the user and
	 * task log DAOs.
	 */
	static TaskManager manager = null;

	public static TaskManager get() {
		if (manager == null) {
			manager = new TaskManager();
		}
		return manager;
	}

	private TaskManager() {
		mIUser = Dao.getUserDao();
		mITaskLog = Dao.getTaskLogDao();
	}

	@Override
	public void init(final Context context, Handler handler) {
		super.init(context, handler);
		// uId has to be loaded before the day check, because that check reads the update time and
		// day for uId; day is read after it so the advanced value is used.
		uId = PrefConf.getUid();
		updateTaskScheduleDayIfNeed(true);
		day = getTaskScheduleDay();
		Log.i(TAG, "uId= " + uId + ", day= " + day);

		// Receivers and delayed jobs are set up only for a logged-in user.
		if (PrefConf.getLoginState()) {
			addFilterAction("com.syviza.RECEIVE_FIND_DAY_TASKS_ACTION");
			addFilterAction("com.syviza.RECEIVE_GET_SLIMDAY_ACTION");
			addFilterAction("com.syviza.RECEIVE_COMPLETE_TASKS_ACTION");
			registerReceiver();
			// After one second, asks the server for the day; if no request was started, fetches
			// the task list for the local day at once, otherwise the day reply fetches it when the
			// day grows.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					reqDay = startkRequestSlimDay(mContext);
					if (!reqDay) {
						startFindDayTasks(mContext, day);
					}
				}
			}, 1 * 1000);

			// Sends logs still in status 1 after three seconds.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					asyncUploadLogsIfNeed(mContext);
				}
			}, 3 * 1000);
		}

	}

	/**
	 * 向服务器请求任务天数
	 * @param context
	 * @return 是否已发起请求
	 */
	public boolean startkRequestSlimDay(Context context) {
		// Returns false without a request when data sync is off; day 1 still triggers a request
		// even after the flag was cleared.
		boolean started = false;
		if(!SlimUtils.dataSyncEnable(context)){
			return false;
		}
		if (PrefConf.getBoolean(PREF_DAY_REQ_ENABLED, true)
				|| getTaskScheduleDay() <= 1) {
			String url = ServerUrl.getSlimday;
			Log.i(TAG, "start RequestSlimDay .......... ");
			Intent intent = new Intent(
					"com.syviza.START_TRANSACTION_SERVICE_ACTION");
			TransactionBundle bundle = new TransactionBundle(
					0, 1014,
					url, "", null);
			intent.putExtra("intent_extra", bundle);
			intent.setPackage(context.getPackageName());
			context.startService(intent);
			started = true;
		}
		return started;
	}

	/**
	 * 向服务器请求任务列表
	 */
	public void startFindDayTasks(Context context, int day) {
		// Needs login and network; day 0 passes the check, only negative days are dropped.
		if (!PrefConf.getLoginState() || !NetWork.isConnected(context)) {
			SlimLog.i(TAG, "FAILED : login out state, or network disabled  !! ");
			return;
		}

		if (day < 0) {
			Log.i(TAG, "TYPE_FIND_DAY_TASKS invalid day= " + day);
			return;
		}
		Intent intent = new Intent(
				"com.syviza.START_TRANSACTION_SERVICE_ACTION");
		// The day is both the bundle id and the string parameter, so day 7 sends "7".
		TransactionBundle bundle = new TransactionBundle(day,
				1000,
				ServerUrl.findDayTasks, day + "", null);
		intent.putExtra("intent_extra", bundle);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
		Log.i(TAG, "start FindDayTasks day= " + day + "  ..... ");
		// Asks the UI handler to show its dialog, only when a handler was given.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(TaskListActivity.DLG_SHOW);;
		}
	}

	@Override
	public void handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		boolean success = false;
		int resultCode = 0;
		Serializable dataObj = intent.getSerializableExtra("data");
		Log.i(TAG, "TASK action: " + action + ",data Object: " + dataObj);
		if ("com.syviza.RECEIVE_GET_SLIMDAY_ACTION".equals(action)) {
			// A reply counts only when it is a SlimDayParser. On success with a larger server day
			// (server 5, local 3) the day goes to prefs and the user row and tasks for day 5 are
			// fetched; with server 3, local 5 nothing changes, but the request flag is still
			// cleared.
			resultCode = GET_SLIMDAY_CODE;
			boolean updateEnable = false;
			if (dataObj != null && (dataObj instanceof SlimDayParser)) {
				SlimDayParser parser = (SlimDayParser) dataObj;
				success = parser.isSuccess();
				int slimDay = parser.getData();
				int localDay = getTaskScheduleDay();
				updateEnable = slimDay > localDay;
				Log.i(TAG, "UPDATE SLIMDAY:slimDay=" + slimDay + ",localDay="
						+ localDay);
				if (success) {
					if (updateEnable) {
						PrefConf.setScheduleDay(slimDay);
						// The day is written through updateDay, not updateUserTableDay, so the
						// update time is not restamped and the request flag is not set back to
						// true.
						mIUser.updateDay(uId, slimDay);
						startFindDayTasks(context, slimDay);
					}
					PrefConf.setBoolean(PREF_DAY_REQ_ENABLED, false );
				}
			}

			if (mOnCompleteListener != null) {
				// The listener gets true only when the day actually changed.
				mOnCompleteListener.onComplete(success && updateEnable, resultCode, dataObj);
			}
		} else if ("com.syviza.RECEIVE_COMPLETE_TASKS_ACTION".equals(action)) {
			resultCode = COMPLETE_RESULT_CODE;
			CompleteTasksParser parser = null;
			if (dataObj != null && (dataObj instanceof CompleteTasksParser)) {
				parser = (CompleteTasksParser) dataObj;
				// The remark extra is attached to the parser; handleUploadResult splits it on ";"
				// to find which logs to mark.
				String remark = intent.getStringExtra("remark");
				parser.setRemark(remark);;
			}
			handleUploadResult(resultCode, parser, Base.uploadMode.ASYNC);
		} else if ("com.syviza.RECEIVE_FIND_DAY_TASKS_ACTION".equals(action)) {
			// The returned task id string is stored on the user row so the list can show before
			// the next reply.
			if (dataObj != null && (dataObj instanceof GsonStringParser)) {
				GsonStringParser parser = (GsonStringParser) dataObj;
				if (parser != null) {
					success = parser.isSuccess();
					String taskIds = parser.getData();
					if (success) {
						// save today task ids for local tasklist first show
						mIUser.updateTaskIds(uId, taskIds);
					} else {
						SlimLog.i(TAG, "FIND_DAY_TASKS is null !! ");
					}
				}
			}
			if (mOnCompleteListener != null) {
				mOnCompleteListener.onComplete(success, resultCode, dataObj);
			}
		}
	}

	/**
	 * With success and data, a positive star count is stored, and each id in the remark has its
	 * status set to 0 with the counts summed; remark "12;15" updates logs 12 and 15. A non-numeric
	 * id makes Integer.valueOf throw. Otherwise dataObj carries the remark plus any error text to
	 * the listener, while success leaves it null.
	 */
	private void handleUploadResult(int resultCode,
			CompleteTasksParser parser, Base.uploadMode mode) {
		boolean success = false;
		Object dataObj = null;
		Log.i(TAG, "task uploadMode: " + mode);
		if (parser != null) {
			success = parser.isSuccess();
			String remark = parser.getRemark();
			CompleteTasksParser.TasksUploadData data = parser.getData();
			// A successful reply without data goes to the else branch, so the listener gets true
			// together with the error text.
			if (success && data != null) {
				int starNum = data.getStarNum();
				if (starNum > 0) {
					updateLocalStarNum(uId, starNum);
				} else {
					Log.e(TAG, "Invalid starNum= " + starNum);
				}

				int count = 0;
				if (!TextUtils.isEmpty(remark)) {
					String[] ids = remark.split(";");
					for (String id : ids) {
						int logId = Integer.valueOf(id);
						count = count + mITaskLog.updateStatus(logId,
								0);
					}
				}
				Log.i(TAG, " ids=" + remark + ",update count=" + count);
			} else {
				GsonError error = parser.getError();
				if (error != null) {
					dataObj = remark + " " + error.toString();
				} else {
					dataObj = remark;
				}
				Log.i(TAG, "errorMsg : " + dataObj);
			}
		} else {
			Log.i(TAG, "parse CompleteTasksParser is null");
		}
		if (mOnCompleteListener != null) {
			mOnCompleteListener.onComplete(success, resultCode, dataObj);
		}
	}

	/**
	 * 根据上一次的访问更新主界面天数
	 * @param isNeedLog 是否检查日志
	 * @return
	 */
	public boolean updateTaskScheduleDayIfNeed(boolean isNeedLog) {
		// Missing day or update time resets the day to 1 and returns true. An update time in the
		// future rewrites the current day, which stamps the time as now, and returns true. Before
		// the next day it returns false. Otherwise the day is raised by one, but when isNeedLog is
		// true only if logs exist for the current day; day 4 with logs becomes 5.
		boolean result = true;;
		long dayUpdateTime = getTaskDayUpdateTime(uId);
		int taskDay = getTaskScheduleDay();
		
		if (taskDay <= 0 || dayUpdateTime <= 0) {
			Log.i(TAG, "init dayUpdateTime= " + dayUpdateTime);
			PrefConf.setScheduleDay(TaskManager.STAGE_ID_1);
			updateUserTableDay(uId, TaskManager.STAGE_ID_1);
			return result;
		}

		
		long now = System.currentTimeMillis();
		Date lastDate = new Date(dayUpdateTime);
		Date nowDate = new Date(now);
		Log.v(TAG, "taskDay=" + taskDay + ",isNeedLog=" + isNeedLog
				+ ",\n" + "last task day update Time: " + lastDate.toLocaleString()
				+ ",but now: " + nowDate.toLocaleString());
		if (dayUpdateTime > now) {
			updateUserTableDay(uId, taskDay);
			Log.i(TAG, "## dayUpdateTime is less than now time !! ");
			return result;
		}
		
		if (!isNextDay(dayUpdateTime)) {
			Log.i(TAG, "## today is not next day !! ");
			return false;
		}
		
		if (!isNeedLog) {
			return addScheduleOneDay(taskDay);
		}
		
		List<TaskLog> logs = getDayLogs(uId, taskDay);
		if (logs == null || logs.isEmpty()) {
			Log.i(TAG, "task logs is null !! task day = " + taskDay);
			return false;
		}
		return addScheduleOneDay(taskDay);
	}

	public boolean addScheduleOneDay(int currentDay) {
		// Day 4 becomes 5 in prefs and in the user row; the return value comes from
		// updateUserTableDay, which is the reqDay field.
		int nowDay = currentDay + 1;
		PrefConf.setScheduleDay(nowDay);
		return updateUserTableDay(uId, nowDay);
	}
	
	/**
	 * 修改用户表的任务天数
	 * @param uid
	 * @param day
	 * @return
	 */
	public boolean updateUserTableDay(int uid, int day) {
		// The local reqDay shadows the field and is then set from it, so the method returns the
		// field's value, or false when any write throws.
		boolean reqDay = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("day", day);
			// Clears the stored task ids so the previous day's list is not shown for the new day,
			// then stamps the update time and re-enables the day request.
			cv.put("task_ids", "");
			mIUser.updateByUid(uId, cv);
			
			long now = System.currentTimeMillis();
			updateTaskDayUpdateTime(uId, now);
			PrefConf.setBoolean(PREF_DAY_REQ_ENABLED, true); // 请求服务器day
			reqDay = this.reqDay;
			Log.i(TAG, "UPDATE TASKDAY day=" + day + ",time:" + new Date(now).toLocaleString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqDay;
	}

	/**
	 * 访问网络会在SlimDayParser回调中更新 任务天数
	 * @return
	 */
	public int getPrefScheduleDay() {
		return PrefConf.getScheduleDay();
	}

	public String getFormatTime(long time) {
		return DateTimeUtil.formatTime(time);
	}

	public boolean isNextDay(long dayUpdateTime) {
		return DateTimeUtil.isNextDay(dayUpdateTime);
	}

	/**
	 *如果是第一天则默认不显示书卷，如果是第二天则默认开始第一天的书券
	 * @return true 是显示  false 是隐藏
	 */
	public boolean intentToStageCover(){
		// A stamp of "true" or "false" counts as a day having passed; any other value is parsed as
		// milliseconds and needs at least 86,400,000 ms since then, so a stamp 10 hours old gives
		// false. A non-numeric stamp makes Long.parseLong throw. The result also needs
		// stage_cover_enable to be "true".
		boolean result;
		String showstagecover= PrefConf.getString("stage_cover_enable", "true");
		boolean days;
		String  timestamp = PrefConf.getString("next_stage_stamp", "true");
		if(timestamp.equals("true")) {
			days=true;
		}else if(timestamp.equals("false")) {
			days=true;
			Log.i("intentToStageCover",timestamp);
		}else {
			long timemills = Long.parseLong(timestamp);
			days=DateTimeUtil.getCurrDateMillons()-timemills>=24 * 3600*1000?true:false;
		}
		
		result= showstagecover.equals("true")&&days;
		
		return result;
	}
	
	/**
	 * 没有书卷阶段时默认显示第一阶段
	 * @return
	 */
	public int getCURRStageNUM() {
		// Returns the stored cover stage number, or 1 when it is unset and reads 0.
		int curstagenum;
		final int FIRSTSTAGE=1;
		if(intentToStageCover()) {
			
			curstagenum=PrefConf.getInt("stage_cover_num", 0);
			
			return curstagenum!=0?curstagenum:FIRSTSTAGE;
		}
		curstagenum=PrefConf.getInt("stage_cover_num", 0);
		return curstagenum!=0? curstagenum:FIRSTSTAGE;
	}
	
	/**
	 * 返回任务参数
	 * @param log
	 * @return
	 */
	public StringBuffer getParamsBase(TaskLog log) {
		StringBuffer params = new StringBuffer();
		// The format is taskId_typeId_stageId_dayId_seconds. The log's time is divided by 1000, so a
		// time of 5000 ms is sent as 5.
		params.append(log.getTaskId());
		String series = "_";
		params.append(series + log.getTypeId());
		params.append(series + log.getStageId());
		params.append(series + log.getDayId());
		params.append(series + log.getTime() / 1000);
		return params;
	}

	/**
	 * 获取上传服务器的日志
	 * @param logList
	 * @return
	 */
	public String[] getParamLogList(List<TaskLog> logList) {
		// Returns {values, ids}, both joined by ";" in list order with no trailing separator; logs
		// 7 and 9 give ids "7;9". Null or empty input returns null.
		if (logList == null || logList.isEmpty()) {
			Log.e(TAG, "logList is null !! ");
			return null;
		}
		StringBuffer valueBuffer = new StringBuffer();
		StringBuffer idBuffer = new StringBuffer();

		int i = 0;
		for (TaskLog log : logList) {
			idBuffer.append(log.getId());
			valueBuffer.append(getLogUploadParam(log));
			if (i < logList.size() - 1 ) {
				idBuffer.append(";");
				valueBuffer.append(";");
			}
			i++;
		}
		SlimLog.d(TAG, "idBuffer: " + idBuffer + ", valueBuffer= "
				+ valueBuffer);
		return new String[] { valueBuffer.toString(), idBuffer.toString() };
	}

	/**
	 * For types 3 and 8 a non-empty value is appended as one more field: task 12, type 3, stage 1,
	 * day 4, 60000 ms and value "2" give "12_3_1_4_60_2".
	 */
	public String getLogUploadParam(TaskLog log) {
		if (log == null) {
			return null;
		}
		StringBuffer params = getParamsBase(log);
		
		String value;
		// task types 3 and 8 carry an extra value
		switch (log.getTypeId()) {
		case 3:
		case 8:
			value = log.getValue();
			if (!TextUtils.isEmpty(value)) {
				params.append("_" + log.getValue());
			}
			break;
		}
		return params.toString();
	}

	/**
	 * 检查，如果有需要上传的log，就上传
	 * @param context
	 */
	public void asyncUploadLogsIfNeed(final Context context) {
		// Status 1 selects this user's logs still waiting for upload.
		List<TaskLog> tasklogs = mITaskLog.getUserLogByStatus(uId, 1);
		if (tasklogs == null || tasklogs.isEmpty()) {
			SlimLog.v(TAG, "async NO task log need to upload !! ");
			return;
		}
		asyncUploadLogList(context, tasklogs);
	}
	
	/**
	 * 异步上传
	 * @param context
	 * @param logList
	 */
	public void asyncUploadLogList(final Context context,
			final List<TaskLog> logList) {
		// Only login is checked here; the sync paths also check the network.
		if (!PrefConf.getLoginState()) {
			SlimLog.i(TAG, "login out state, can not upload task log!! ");
			return;
		}
		
		if(logList == null){
			Log.e(TAG, "logListis nu;; !! ");
			return;
		}
		// params[0] holds the encoded logs and params[1] the matching ids, both passed to
		// Transaction.uploadData with type 1001.
		String[] params = getParamLogList(logList);
		if (params != null) {
			Transaction.uploadData(context, ServerUrl.completeTasks,
					1001, 0,
					params[0] ,
					params[1]);
		}
	}
	
	/**
	 * 只上传一个log
	 * @param context
	 * @param logId
	 */
	public void asyncUploadTaskLog(final Context context,
			final int logId) {
		// A missing log is only logged, and nothing is sent.
		TaskLog log = mITaskLog.get(logId);
		if(log != null){
			List<TaskLog> logList = new ArrayList<TaskLog>();
			logList.add(log);
			asyncUploadLogList(context, logList);
		}else{
			SlimLog.e(TAG, "null task log  id = " + logId);
		}
	}

	/**
	 * 只上传一个log
	 * @param context
	 * @param log
	 */
	public void asyncUploadTaskLog(final Context context,
			final TaskLog log) {

		List<TaskLog> logList = new ArrayList<TaskLog>();
		logList.add(log);
		asyncUploadLogList(context, logList);
	}
	

	/**
	 * 更新本地星数，并检查是否进入下一阶段
	 * 
	 * @param uid
	 * @param starNum
	 */
	public void updateLocalStarNum(int uid, int starNum) {
		// Stores the total in prefs and in the user row, then lets SetNextStage check for a stage
		// threshold.
		PrefConf.setStarNum(starNum);
		mIUser.updateStars(uid, starNum);
		get().SetNextStage(starNum);
	}
	
	/**
	 * 同步上传
	 * @param context
	 * @param logList
	 */
	public void syncUploadLogList(final Context context,
			List<TaskLog> logList) {

		// Needs login and network. The observer receives a parsed CompleteTasksParser, adds the
		// sent ids as its remark so they can be marked, and hands it on as a SYNC result.
		if (!PrefConf.getLoginState() || !NetWork.isConnected(context)) {
			SlimLog.i(TAG, "login out or no net, can not upload task log!! ");
			return;
		}
		String[] paramArray = getParamLogList(logList);
		if (paramArray == null) {
			return;
		}

		final String params = paramArray[0];
		final String logIds = paramArray[1];
		Observer observer = new Observer() {

			@Override
			public void post(int id, Object result) {

				CompleteTasksParser parser = null;
				if (result != null && (result instanceof CompleteTasksParser)) {
					parser = (CompleteTasksParser) result;
					parser.setRemark(logIds);
				}
				handleUploadResult(COMPLETE_RESULT_CODE, parser, Base.uploadMode.SYNC);
			}
		};

		AbsReqTask<String> req = new ReqPostTask(context, observer) {
			@Override
			public Map<String, String> formatData() {
				// Posts the base fields from formatDataBase plus the encoded logs under "params".
				Map<String, String> data = formatDataBase();
				data.put("params", params);
				SlimLog.v(TAG, "data:  " + data);
				return data;
			}

			@Override
			public Type parseType() {
				return parseCompleteType();
			}
		};
		req.execute(ServerUrl.completeTasks);

	}

	/**
	 * Type used to map an upload reply onto CompleteTasksParser.
	 */
	public Type parseCompleteType() {
		return new TypeToken<CompleteTasksParser>() {
		}.getType();
	}

	/**
	 * 同步上传
	 * 
	 * @param context
	 * @param logList
	 */
	public void syncUploadLogs(final Context context, List<TaskLog> logList) {
		// Unlike syncUploadLogList, the reply comes back as a raw JSON string and is parsed here
		// with Gson. Token and params are set by hand, and the task runs on a new thread with a 5
		// s timeout. A parse failure leaves the parser null, so handleUploadResult reports a
		// failure with no data.
		if (!PrefConf.getLoginState() || !NetWork.isConnected(context)) {
			return;
		}
		String[] paramArray = getParamLogList(logList);
		if (paramArray == null) {
			SlimLog.i(TAG, "paramArray is null ");
			return;
		}
		final String params = paramArray[0];
		final String logIds = paramArray[1];

		Observer observer = new Observer() {
			@Override
			public void post(int id, Object result) {

				CompleteTasksParser parser = null;
				if (result != null) {
					try {
						String resultJson = (String) result;
						Gson gson = new Gson();
						parser = gson.fromJson(resultJson, parseCompleteType());
						if (parser != null) {
							parser.setRemark(logIds);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				SlimLog.i(TAG, "parser: " + parser);
				handleUploadResult(COMPLETE_RESULT_CODE, parser, Base.uploadMode.SYNC);
			}
		};
		NetTask task = new NetTask(context, observer, UPLOAD_TASK_TIME_OUT,
				false);
		task.setUrl(ServerUrl.completeTasks);
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", PrefConf.getToken());
		data.put("params", params);
		task.setParam(data);
		new Thread(task).start();
	}


	public void syncUploadLogsIfNeed(final Context context) {
		// Picks the same pending status-1 logs as the async path.
		List<TaskLog> tasklogs = mITaskLog.getUserLogByStatus(uId, 1);
		if (tasklogs == null || tasklogs.isEmpty()) {
			SlimLog.v(TAG, "sync NO task log need to upload !! ");
			return;
		}
		syncUploadLogs(context, tasklogs);
	}
	
	/**
	 * 判断是否升级并设置书卷更新
	 * @param starnum
	 * @return 是否升级
	 */
	public boolean SetNextStage(int starnum) {
		// Only the exact totals 31, 101, 401 and 801 open stages 2 to 5; 31 stamps the current
		// time, enables the cover and stores 2, while 32, or a jump from 30 to 33, does nothing.
		boolean nextstage=false;
		int stagenum=0;
		if (starnum - 30 == 1) {
			nextstage = true;
			stagenum=2;
		} else if (starnum - 100 == 1) {
			nextstage = true;
			stagenum=3;
		} else if (starnum - 400 == 1) {
			nextstage = true;
			stagenum=4;
		} else if (starnum - 800 == 1) {
			nextstage = true;
			stagenum=5;
		}
		if (nextstage) {
			long timestamp = DateTimeUtil.getCurrDateMillons();
			PrefConf.setString("next_stage_stamp",timestamp+"");
			PrefConf.setString("stage_cover_enable", "true");
			PrefConf.setInt("stage_cover_num", stagenum);
		}
		return nextstage;
	}

	/**
	 * 
	 * 通过星数获取专用书卷Id
	 * 
	 * @param uid
	 * @param starnum
	 * @return
	 */
	public int getCURStage(int uid, int starnum) {
		// Bounds are exclusive: 30 stars give 1, 31 give 2, 801 give 5.
		int stagenum=1;
		if (starnum > 800) {
			stagenum = 5;
		 }else if (starnum > 400) {
			stagenum = 4;
		 } else if (starnum > 100) {
			stagenum = 3;
		}else  if (starnum > 30) {
			stagenum = 2;
		}
		return stagenum;
	}

	/**
	 * Returns the star stage while the cover is due. While the cover is enabled but less than a
	 * day old it returns one stage lower: 31 stars an hour after crossing give 1. Stage 1 in that
	 * state gives 0.
	 */
	public int getStageId(int uid) {
		int starnum = getStarNum(uid);
		//获取第几场景
		int stageId = getCURStage(uid, starnum);
		int tempstageid;
		if( get().intentToStageCover()) {
			tempstageid = stageId;
		}else if(PrefConf.getString("stage_cover_enable", "true").equals("true")) {
			tempstageid=stageId-1;
		}else{
			tempstageid=stageId;
		}
		SlimLog.i(TAG, "uid= " + uid + ", starnum= " + starnum + ",stageId= " + stageId+ ", tempstageid= " + tempstageid);
		return tempstageid;
	}

	public int getStarNum(int uid) {
		int stars = 0;
		// Stars for the local uid are counted from task logs; for any other uid they come from the
		// user row.
		if (uid == SlimConf.getLocalUid()) {
			stars = mITaskLog.getStarNumByUid(uid);
		} else {
			stars = mIUser.getStars(uid);
		}

		SlimLog.i(TAG, "uid= " + uid + ", stars= " + stars);
		return stars;
	}

	/**
	 * 获得基本的第几场景，与书卷没有关系
	 * @param uid
	 * @return
	 */
	public int getStageIdBase(int uid) {
		// Bounds are inclusive, 30 stars giving 1 and 31 giving 2, matching getCURStage but
		// ignoring any cover state.
		int stageId = 1;
		int starNum = getStarNum(uid);
		if(starNum <= 30){
			stageId = 1;
		}else if(starNum <= 100){
			stageId = 2;
		}else if(starNum <= 400){
			stageId = 3;
		}else if(starNum <= 800){
			stageId = 4;
		}else{
			stageId = 5;
		}
		return stageId;
	}

	public int getTaskScheduleDay() {
		return mIUser.getDay(uId);
	}

	public long getTaskDayUpdateTime(int uid) {
		// Prefers the time in the user remark map and falls back to prefs when it is missing or
		// not positive; a non-numeric entry makes Long.valueOf throw.
		long time = 0;
		Map<String, String> map = UserInfo.get().getUserRemakMap();
		if(map != null){
			String timeStr = map.get(TASK_DAY_UPDATE_TIME);
			if (!TextUtils.isEmpty(timeStr)) {
				time = Long.valueOf(timeStr);
			}
		}
		if(time <= 0){
			time = PrefConf.getTaskScheduleDayUpdateTime();
		}
		return time;
	}

	public void updateTaskDayUpdateTime(int uid, long time) {
		// Stored under TASK_DAY_UPDATE_TIME, the key getTaskDayUpdateTime reads back.
		Map<String, String> newMap = new HashMap<String, String>();
		newMap.put(TASK_DAY_UPDATE_TIME, String.valueOf(time));
		int count = mIUser.updateRemarkMap(uid, newMap);
		Log.i(TAG, "task day update time: " + new Date(time).toLocaleString()
				+ ",count= " + count);
	}
	
	public List<TaskLog> getDayLogs(int u_id, int taskDay){
		return mITaskLog.getCurrentDayAllLogs(u_id, taskDay);
	}
	
	
	/**
	 * 按照自然日增加任务天数
	 * @param currentDay
	 */
	public void addScheduleNatureDay(int currentDay) {
		// Adds the calendar days that have passed, so day 4 after 3 days becomes 7; 0 days leaves
		// the day as it is.
		int intervalDays = getIntervalDays();
		SlimLog.i(TAG, "addScheduleDay: intervalDays= " + intervalDays);
		if(intervalDays > 0){
			int nowDay = currentDay + intervalDays;
			PrefConf.setScheduleDay(nowDay);
			updateUserTableDay(uId, nowDay);
		}
		
	}
	
	/**
	 * 按照自然日计算距上次更新的天数
	 * @return
	 */
	public int getIntervalDays() {
		// Reads the update time from prefs only. A missing time resets the day to 1 and a future
		// time rewrites the stored user day, which restamps the time; both return 0. Otherwise the
		// days since the last update are counted.
		int intervalDays = 0;
		long now = System.currentTimeMillis();
		long dayUpdateTime = PrefConf.getTaskScheduleDayUpdateTime();
		SlimLog.v(TAG, "last update Time: " + getFormatTime(dayUpdateTime) + ", now: " + getFormatTime(now));
		if(dayUpdateTime <= 0){
			PrefConf.setScheduleDay(TaskManager.STAGE_ID_1);
			updateUserTableDay(uId, TaskManager.STAGE_ID_1);
		}else if(dayUpdateTime > now){
			Log.i(TAG, "invalid beyond dayUpdateTime = " + dayUpdateTime);
			updateUserTableDay(uId, UserInfo.get().getUserDay());
		}else{
			intervalDays = DateTimeUtil.caculatePeriodDays(dayUpdateTime);
		}
		
		return intervalDays;
	}
}
