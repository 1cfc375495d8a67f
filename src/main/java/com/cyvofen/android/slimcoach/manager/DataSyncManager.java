/*
 * Collects local data still waiting to reach the server (weights, diet and exercise records,
 * alarms, user info, plan, questionnaire answers and DIY recipes), turns each non-empty kind into
 * one NetTransaction in the pendings list, and sends each one as a Message to a bound service
 * through mDataSyncMessenger. The service answers on mReplyMessenger with one message per
 * transaction, giving the type id, a success flag and how many remain. syncState holds one boolean
 * per type id for the current round; when the remaining count reaches zero, a DONE message goes to
 * the caller's Handler and the round ends. dispatchResult maps a server response for a type id to
 * a handle method, which updates or deletes the local rows named by the transaction's remark. The
 * expected order is: bind through mConnection, fill pendings with checkDataSyncEnable or
 * getPendings, then call startDataSync; a daemon Timer can end a round early.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.bean.DiyFoodProgramBean;
import com.cyvofen.android.slimcoach.bean.DiyRecipeUploadBean;
import com.cyvofen.android.slimcoach.bean.NetTransaction;
import com.cyvofen.android.slimcoach.bean.RecordUploadbean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.net.WeightApi;
import com.cyvofen.android.slimcoach.service.UploadPlanForecastTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lib.queue.transaction.HttpApi;
import lib.queue.transaction.QueueResponce;
import lib.queue.transaction.gson.GsonBase;
import lib.queue.transaction.gson.parser.IntParser;
import lib.queue.transaction.gson.parser.LongParser;
import lib.queue.transaction.gson.parser.StringParser;

/**
 * Singleton reached through get(); the pending queue, the round state and the reply Messenger are
 * instance fields, so every caller shares one queue and one running round.
 */
public class DataSyncManager {
	private static final String TAG = "DataSyncManager";
	/** 数据同步超时时间 **/
	public static final int DATA_SYNC_TIMEOUT = 20000;
	/**
	 * Created lazily by get() and never replaced afterwards.
	 */
	static DataSyncManager instance;
	
	/**
	 * Values for Message.what on the caller's Handler; PROGRESS and DONE are the ones posted here,
	 * and their arg1, arg2 and obj meanings are set by postProgressChange and postDoneState.
	 */
	public static final int DATA_SYNC_START_CODE = 0x100;
	public static final int DATA_SYNC_PROGRESS_CODE = 0x101;
	public static final int DATA_SYNC_DONE_CODE = 0x102;
	
	/**
	 * Type ids carried by each NetTransaction and returned in arg1 of the service reply; they key
	 * syncState, choose the handler in dispatchResult and are named by decodeType. They travel in
	 * arg1 and are never read from what, so they are kept apart from the DATA_SYNC codes above.
	 */
	public static final int TYPE_RECORDS_SAVE = 0x101;
	public static final int TYPE_RECORDS_DEL = 0x102;
	public static final int TYPE_WEIGHTS_SAVE = 0x103;
	public static final int TYPE_WEIGHTS_DEL = 0x104;
	public static final int TYPE_ALARMS_SAVE = 0x105;
	public static final int TYPE_USER_INFO = 0x106;
	public static final int TYPE_USER_PLAN = 0x107;
	public static final int TYPE_USER_QA = 0x108;
	public static final int TYPE_DIY_RECIPES_SAVE = 0x110;
	public static final int TYPE_DIY_RECIPES_DEL = 0x111;
	public static final int TYPE_RECIPES_SCALE = 0x112;
	public static final int TYPE_PLAN_FORECAST = 0x113;
	
	/**
	 * Gates the extra debug logging and the printPendings call in checkDataSyncEnable.
	 */
	private boolean debug = true;
	
	private DataSyncManager() {
	}
	
	/**
	 * Builds the task that timeoutTimer runs when the final reply does not arrive in time. It
	 * reports a partial result to the Handler, marks the round as timed out so a late final reply
	 * posts no toast text, stops the timer, and empties syncState so the guard in startDataSync
	 * lets a new round start.
	 */
	public TimerTask newTimeoutTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(handler != null) {
					String text = SlimApp.getContext().getString(R.string.data_sync_failed);
					// Counts are read before syncState is cleared below, so with 5 types tracked
					// and 2 already successful the DONE message carries arg1 = 2, arg2 = 5 and the
					// failure text.
					postDoneState(getSyncSuccessCount(), syncState.size(), text);
				}
				SlimLog.w(TAG, "timeoutTask is executed !! ");
				// Read by the reply handler: once set, a final reply arriving later still posts
				// DONE but with null toast text.
				isTimeout = true;
				cancelTimeoutTask();
				synchronized (syncState) {
					// Restores the default so the next round toasts unless startDataSyncIfNeed
					// says otherwise.
					needToastResult = true;
					syncState.clear();
				}
			}
		};
		return task;
	}
	
	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static DataSyncManager get() {
		if(instance == null) {
			instance = new DataSyncManager();
		}
		return instance;
	}
	
	/**
	 * Receives PROGRESS and DONE messages; while null, the round still runs and updates syncState
	 * but nothing is posted.
	 */
	Handler handler;
	
	/**
	 * Filled by initPendings and read by pendingUserInfo and pendingPlanInfo; each is queued only
	 * when non-null with a uid above 1.
	 */
	Plan uploadedPlan;
	User uploadedUser;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * msgArg1=typeId, msgArg2=curSize(还需要同步的Transaction数)
	 */
	private void postProgressChange(int type, int curSize) {
		if(handler != null) {
			// obtainMessage ties the message to this Handler, so sendToTarget delivers it there
			// without naming the target again.
			Message msg = handler.obtainMessage(DATA_SYNC_PROGRESS_CODE);
			msg.arg1 = type;
			msg.arg2 = curSize;
			msg.sendToTarget();
		}
	}
	
	/**
	 * msgArg1=syncCount(同步成功的Transaction数), 
	 * msgArg2=syncTotleCount(需要同步的Transaction总数)，msgObj=toastMsg
	 */
	private void postDoneState(int doneCount, int totleSize, String toastMsg) {
		if(handler != null) {
			Message resMsg = handler.obtainMessage(DATA_SYNC_DONE_CODE);
			resMsg.arg1 = doneCount;
			resMsg.arg2 = totleSize;
			resMsg.obj = toastMsg;
			resMsg.sendToTarget();
		}
	}
	
	/**
	 * Returns true only if every tracked type reported success; with nothing tracked it returns
	 * true. Example: {TYPE_RECORDS_SAVE: true, TYPE_WEIGHTS_SAVE: false} gives false at the second
	 * entry.
	 */
	public boolean checkSyncFailedSate() {
		synchronized (syncState) {
			for(int i = 0; i < syncState.size(); i++) {
				if(!syncState.valueAt(i)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Counts the true entries under the syncState lock; for the example above the result is 1, and
	 * for an empty array it is 0.
	 */
	public int getSyncSuccessCount() {
		synchronized (syncState) {
			int count = 0;
			for(int i = 0; i < syncState.size(); i++) {
				if(syncState.valueAt(i)) {
					count++;
				}
			}
			return count;
		}
	}
	
	/**
	 * 数据同步超时定时器
	 */
	Timer timeoutTimer = null;
	/**
	 * Both fields are set by initTimeoutTask and set back to null by cancelTimeoutTask.
	 */
	TimerTask timeoutTask = null;

	/**
	 * Data Sync state, type_id: state(same index)
	 */
	SparseBooleanArray syncState = new SparseBooleanArray();
	/**
	 * Snapshots of the rows to sync, refreshed by every initPendings call and read by the matching
	 * pending* methods when they build requests.
	 */
	List<WeightLog> saveWeightLogs = null;
	List<WeightLog> delWeightLogs = null;
	List<Record> saveRecords = null;
	List<Record> delRecords = null;
	List<SlimAlarm> saveAlarms = null;
	List<UserQARelation> qaList = null;
	List<RecipeBean> diyUploadRecipeList = null;
	List<RecipeBean> diyDelRecipeList = null;
	/**
	 * Reset to false by startDataSync and set to true only by the timeout task.
	 */
	boolean isTimeout = false;
	
	/**
	 * Returns the live array itself, so the caller sees it being filled by replies and cleared at
	 * the end of each round.
	 */
	public SparseBooleanArray getSyncState() {
		return syncState;
	}
	
	/**
	 * @param timeout the time in milis seconds delay scheduled task be executed
	 */
	public synchronized void initTimeoutTask(int timeout) {
		// A daemon Timer thread does not keep the process alive; each call creates a new Timer,
		// and startDataSync calls it at most once per round.
		timeoutTimer = new Timer(true);
		timeoutTask = newTimeoutTask();
		timeoutTimer.schedule(timeoutTask, timeout);	
	}
	
	/**
	 * Can run on the Timer thread (from the timeout task) and on the reply Handler's thread;
	 * nulling both fields makes a second call do nothing, and Timer.cancel also drops a task that
	 * has not run yet.
	 */
	public synchronized void cancelTimeoutTask() {
		if(timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
		if(timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
	
	/**
	 * 发送数据同步消息，由绑定的服务接收并处理
	 * @param tran
	 */
	public void sendDataSyncMsg(NetTransaction tran) {
		// Requests use what=1001, and the service answers with the same code on mReplyMessenger.
		// When the service is not bound, the transaction is not delivered, and
		// sendPendingTransactions does not mark its type as pending.
		if(mDataSyncMessenger != null) {
			// No target Handler is given because the Messenger supplies the destination; the reply
			// comes back through replyTo.
			Message message = Message.obtain(null, 1001);
			message.obj = tran;
			message.replyTo = mReplyMessenger;
			try {
				mDataSyncMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else {
			Log.e(TAG, "sendDataSyncMsg messenger is null ! ");
		}
	}
	
	//list to save all the transactions pending
	List<NetTransaction> pendings = new ArrayList<NetTransaction>();
	
	/**
	 * Locks pendings itself; when called from initPendings the lock is already held, and Java
	 * monitors are re-entrant, so this does not block.
	 */
	private void addTransaction(Context context, HttpApi.ReqMethod method, String url, Map<String, String> params, String remark, int typeId) {
		synchronized (pendings) {
			NetTransaction tran = getNetTransaction(context, method, url, params, remark, typeId);
			SlimLog.v(TAG, "adding Transaction: " + tran);
			pendings.add(tran);
		}
	}
	
	/**
	 * 发送同步消息，由绑定的服务处理
	 * @return 待发送的transaction数
	 */
	private synchronized int sendPendingTransactions() {
		// The count is taken before the lock and covers every queued transaction, including ones
		// that cannot be sent because no service is bound.
		int count = pendings.size();
		synchronized (pendings) {
			// Clearing drops results from an earlier round; two transactions with the same type id
			// share one entry, so syncState.size() counts types, not transactions.
			syncState.clear();
			if(!pendings.isEmpty()) {	
				for(NetTransaction tran : pendings) {
					int typeId = tran.getTypeId();
					SlimLog.i(TAG, "sendPendingTransactions type: " + decodeType(typeId));
					if(mDataSyncMessenger != null) {
						syncState.put(typeId, false);
					}
					sendDataSyncMsg(tran);
				}
			} else {
				Log.w(TAG, "send Transactions pendings is empty !! ");
			}
		}
		return count;
	}
	
	/**
	 * 更新未同步数据，检查是否有数据需要同步
	 * @param uid 当前用户
	 * @return true 有待同步数据
	 */
	public boolean checkDataSyncEnable(int uid) {
		boolean isEnable = false;
		if(PrefConf.getLoginState()) {
			try {
				// If initPendings throws before reaching its clear(), pendings keeps its previous
				// contents and that size is what gets counted.
				initPendings(uid);
			} catch (Exception e) {
				Log.e(TAG, "initPendings Exception: " + e);
				e.printStackTrace();
			}
			int count = pendings.size();
			if(debug && count > 0) {
				printPendings();
			}
			SlimLog.i(TAG, "check Data Sync Enable count= " + count);
			isEnable = count > 0;
		}
		return isEnable;
	}
	
	/** 调试方法：打印transaction队列内容 **/
	public String printPendings() {
		StringBuffer sb = new StringBuffer();
		String typeStr;
		synchronized (pendings) {
			for(NetTransaction t : pendings) {
				typeStr = decodeType(t.getTypeId());
				SlimLog.i(TAG, "transaction list item type: " + typeStr);
				sb.append(typeStr + ":\n" + t.getValues() + "\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Rebuilds the queue and returns the live list, not a copy; later initPendings calls clear and
	 * refill this same list.
	 */
	public List<NetTransaction> getPendings(int uid) {
		try {
			initPendings(uid);
		} catch (Exception e) {
			Log.e(TAG, "initPendings Exception: " + e);
			e.printStackTrace();
		}
		return pendings;
	}
	
	/**
	 * Rebuilds the queue before counting, so the number reflects the database at the time of the
	 * call.
	 */
	public int getPendingCount(int uid) {
		try {
			initPendings(uid);
		} catch (Exception e) {
			Log.e(TAG, "initPendings Exception: " + e);
			e.printStackTrace();
		}
		return pendings.size();
	}
	
	/**
	 * 读取需要同步的数据，并初始化transaction队列
	 * @param uid
	 */
	private void initPendings(int uid) {
		Context context = SlimApp.getContext();
		
		//待上传的体重信息
		saveWeightLogs = Dao.getWeightLogDao().getUploadEnabledData(uid);
		
		//已同步并需要删除服务器对应数据的记录
		delWeightLogs = Dao.getWeightLogDao().getDeletedData(uid, null);
		
		//待上传的饮食及运动
		saveRecords = Dao.getRecordDao().getUploadEnabledData(uid);
		
		//已同步并需要删除服务器对应数据的记录
		delRecords = Dao.getRecordDao().getDeletedData(uid, null);
		
		//需要上传的闹钟提醒
		saveAlarms = SlimAlarms.getStatusAlarms(context, uid, -2);
		
		uploadedUser = Dao.getUserDao().getUploadedUser(uid);
		
		//需要上传的运动饮食计划
		uploadedPlan = Dao.getPlanDao().getUploadedPlan(uid);
		
		qaList = Dao.getUserQARelationDao().getUserStatusQA(uid, -1);
		
		//需要上传的自定义菜谱
		diyUploadRecipeList = Dao.getRecipeDiyDao().getUploadedBatchData(uid);
		
		//需要删除服务器对应数据的自定义菜谱
		diyDelRecipeList = Dao.getRecipeDiyDao().getDeletedData(uid, null);
		
		//add new transaction for each request
		synchronized (pendings) {
			// Also discards transactions queued earlier through pendingMealsSavesScale or
			// pendingPlanForecast, since neither is rebuilt below.
			pendings.clear();
			if(saveWeightLogs != null && !saveWeightLogs.isEmpty()) {
				pendingSaveWeightLogs(context, uid);
			}
			if(delWeightLogs != null && !delWeightLogs.isEmpty()) {
				pendingDelWeightLogs(context, uid);
			}
			if(saveRecords != null && !saveRecords.isEmpty()) {
				pendingSaveRecords(context, uid);
			}
			if(delRecords != null && !delRecords.isEmpty()) {
				pendingDelRecords(context, uid);
			}
			if(saveAlarms != null && !saveAlarms.isEmpty()) {
				pendingSaveAlarms(context, uid);
			}
			// User info and plan are queued only when the loaded entity's uid is above 1; a null
			// result or uid 0 or 1 queues nothing for that type.
			if(uploadedUser != null && uploadedUser.getUid() > 1) {
				pendingUserInfo(context, uid);
			}
			if(uploadedPlan != null && uploadedPlan.getUid() > 1) {
				pendingPlanInfo(context, uid);
			}
			if(qaList != null && !qaList.isEmpty()) {
				pendingQAInfo(context, uid);
			}
			if(diyUploadRecipeList != null && !diyUploadRecipeList.isEmpty()) {
				pendingSaveDiyRecipes(context, uid);
			}
			if(diyDelRecipeList != null && !diyDelRecipeList.isEmpty()) {
				pendingDelDiyRecipes(context, uid);
			}
		}
		
	}
	
	/** true if the result should be toasted after the sync complete **/
	boolean needToastResult = true;
	/**
	 * 尝试启动数据同步
	 * @return 启动同步成功，返回需要发送的数据数目；无需同步返回0，启动失败返回-1
	 */
	public synchronized int startDataSyncIfNeed(int uid, boolean isToast) {
		int count = 0;
		if(checkDataSyncEnable(uid)) {
			// A timeout of 0 skips initTimeoutTask, so this round ends only when the service
			// reports zero remaining.
			count = startDataSync(uid, 0);
			if(count > 0) {
				this.needToastResult = isToast;
			}
		}
		return count;
	}
	
	/**
	 * @param uid already login user id
	 * @return the pendings' length, return -1 if start failed
	 */
	public int startDataSync(int uid) {
		return startDataSync(uid, DATA_SYNC_TIMEOUT);
	}
	
	/**
	 * @param uid already login user id
	 * @param handler the handler receiving progress and done messages
	 * @return the pendings' length, return -1 if start failed
	 */
	public int startDataSync(int uid, Handler handler) {
		// The handler is stored in the shared field, so it also receives the messages of later
		// rounds started by other callers.
		this.handler = handler;
		return startDataSync(uid, DATA_SYNC_TIMEOUT);
	}
	
	/**
	 * @param uid already login user id
	 * @param timeout the time in milis seconds delay scheduled task be executed otherwise task will cancel
	 * @return the pendings' length, return -1 if start failed
	 */
	public synchronized int startDataSync(int uid, int timeout) {
		// A non-empty syncState means the previous round has not yet had its final reply. It is
		// cleared when the service reports zero transactions remaining or when the timeout fires,
		// so until then every start returns -1.
		if(syncState.size() > 0) {
			Log.w(TAG, "DataSync is running, Please try again later !! ");
			return -1;
		}
		
		// startDataSync does not rebuild the queue; it sends whatever the last initPendings or
		// pending* call left in pendings.
		Context context = SlimApp.getContext();
		// Stays -1 when the user is logged out or NetWork reports no connection, and nothing is
		// sent then.
		int count = -1;
		
		if(PrefConf.getLoginState() && NetWork.checkConnected(context)) {
			synchronized (syncState) {
				// Reset before sending so a timeout from the previous round does not suppress this
				// round's toast.
				isTimeout = false;
				count = sendPendingTransactions();
				if(timeout > 0) {
					Log.i(TAG, "startDataSync timeout= " + timeout);
					// The timer starts only after all messages have been handed to the service.
					initTimeoutTask(timeout);
				}
			}
		}
		return count;
	}
	
	/**
	 * 添加更新用户信息的网络请求
	 * @param uid
	 */
	public void pendingUserInfo(Context context, int uid) {
		if(uploadedUser != null) {
			String url = ServerUrl.siteUrl + ServerUrl.saveUserinfo;
			
			Gson gson = new Gson();
			String data = gson.toJson(SubmitData.formateUserData(uploadedUser));
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", data);
			params.put("token", PrefConf.getToken());
			
			SlimLog.v(TAG, "pendingUserInfo uid: " + uid + ", params: " + params);
			addTransaction(context, HttpApi.ReqMethod.post, url, params, "" + uid, TYPE_USER_INFO);
		}
	}
	
	/**
	 * 添加更新运动饮食计划的网络请求
	 * @param context
	 * @param uid
	 */
	public void pendingPlanInfo(Context context, int uid) {
		// Same shape as pendingUserInfo, with the plan from uploadedPlan; the uid remark lets
		// handleUserInfoResult clear the plan's status.
		if(uploadedPlan != null) {
			String url = ServerUrl.siteUrl + ServerUrl.saveUserPlan;
				
			Gson gson = new Gson();
			String data = gson.toJson(SubmitData.formatePlanData(uploadedPlan));
	
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", data);
			params.put("token", PrefConf.getToken());
			SlimLog.v(TAG, "pendingPlanInfo uid= " + uid + ", params: " + params);
				
			addTransaction(context, HttpApi.ReqMethod.post, url, params, "" + uid, TYPE_USER_PLAN);
		}
	}
	
	/**
	 * 添加更新用户问卷调查的网络请求
	 * @param uid
	 */
	public void pendingQAInfo(Context context, int uid) {
	
		if (qaList != null && !qaList.isEmpty()) {
			String url = ServerUrl.siteUrl + ServerUrl.saveUserQA;
			String option = SubmitData.formateQAData(qaList);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("option", option);
			params.put("token", PrefConf.getToken());
			SlimLog.v(TAG, "pendingQAInfo uid: " + uid + ", params: " + params);
			
			addTransaction(context, HttpApi.ReqMethod.post, url, params, "" + uid, TYPE_USER_QA);
		}
	
	}
	
	/**
	 * 保存需要同步的体重记录信息，调用后{@link #syncState}需要存值
	 * @param context
	 * @param uid
	 */
	public void pendingSaveWeightLogs(Context context, int uid) {
		if(saveWeightLogs != null && !saveWeightLogs.isEmpty()) {
			WeightManager.UploadWeightsBean bean = WeightManager.get().encodeUploadLogsParams(uid, saveWeightLogs);
			if(bean != null && !TextUtils.isEmpty(bean.param)) {
				//uid:dates
				String remark = uid + ":" + bean.dates;
				String param = bean.param;
				String url = WeightApi.saveWeights;
				String token = PrefConf.getToken();
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("param", param);
				SlimLog.v(TAG, "sync weight log remark: " + remark + ", params: " + params);
				
				addTransaction(context, HttpApi.ReqMethod.post, url, params, remark, TYPE_WEIGHTS_SAVE);
			}
		} else {
			Log.i(TAG, "NO weight log need to upload, uid= " + uid);
		}
	}
	
	/**
	 * 删除需要同步删除服务器体重记录信息的信息，调用后{@link #syncState}需要存值
	 * @param uid
	 */
	public void pendingDelWeightLogs(Context context, int uid) {
		// Queries the deleted logs again into a local list, so the field of the same name filled
		// by initPendings is not read here; initPendings only calls this method when that field is
		// non-empty.
		List<WeightLog> delWeightLogs = Dao.getWeightLogDao().getDeletedData(uid, null);
		String dates = WeightManager.get().encodeDeletedLogsParams(uid, delWeightLogs);
		
		String url = WeightApi.delWeights;
		String token = PrefConf.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("day", dates);
		//uid:dates
		String remark = uid + ":" + dates;
		SlimLog.v(TAG, "delete weight log params: " + params + ", remark= " + remark);
		addTransaction(context, HttpApi.ReqMethod.post, url, params, remark, TYPE_WEIGHTS_DEL);
	}
	
	/**
	 * 保存需要同步的饮食及运动记录信息，调用后{@link #syncState}需要存值
	 * @param context
	 * @param uid
	 */
	public void pendingSaveRecords(Context context, int uid) {
		if(saveRecords != null && !saveRecords.isEmpty()) {
			StringBuilder idSb = new StringBuilder();
			Record r;
			RecordUploadbean bean;
			RecordUploadbean[] recArr = new RecordUploadbean[saveRecords.size()];
			for(int i=0;i<saveRecords.size();i++){
				r = saveRecords.get(i);
				bean = new RecordUploadbean();
				bean.setDay(r.getDay());
				bean.setCalorie(r.getCalorie());
				bean.setFoodId(r.getFoodSportId());
				bean.setFoodName(r.getFoodSportName());
				bean.setWeight(r.getWeight());
				bean.setInterval(r.getInterval());
				bean.setRecordType(r.getRecordType());
				bean.setServerId(r.getServerId());
				bean.setLocalid(r.getId());
				recArr[i] = bean;
				//拼接待同步记录的id
				idSb.append(r.getId());
				// The separator is added between ids only, so the string has no trailing "_".
				if(i < saveRecords.size() - 1) {
					idSb.append("_");
				}
			}
			Gson gson = new Gson();
			String dataJson = gson.toJson(recArr);
			
			String url = ServerUrl.siteUrl + ServerUrl.insertRecords;
			String token = PrefConf.getToken();
				
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("data", dataJson);
			SlimLog.i(TAG, "save records log params: " + params);
			
			addTransaction(context, HttpApi.ReqMethod.post, url, params, idSb.toString(), TYPE_RECORDS_SAVE);
		}else{
			Log.i(TAG, "No records need to upload !! ");
		}
	}
	
	/**
	 * On success the server data is read as comma-separated pairs whose part before "_" is a local
	 * record id; each such record gets status 0. Example: "3_101,5_102" updates local records 3
	 * and 5. A part that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	public boolean handleSaveRecordsResult(int postId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if(res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<StringParser>(){}.getType();
			Gson gson = new Gson();
			StringParser parser = gson.fromJson(json, gsonType);
			int count = 0;
			if(parser != null) {
				isSuccess = parser.isSuccess();
				if(isSuccess) {
					String returnedIds = parser.getData();
					if(!TextUtils.isEmpty(returnedIds)) {
						String[] pairs = returnedIds.split(",");
						if(pairs != null) {
							for(String s : pairs) {
								int locId = Integer.valueOf(s.split("_")[0]);
								count += Dao.getRecordDao().updateStatus(locId, 0);
							}
						}
					}
				}
			}
			SlimLog.i(TAG, "insert records parser: " + parser + ", count= " + count);
		} else {
			Log.e(TAG, "handleInsertRecordsResult QueueResponce is null ");
		}
		// The server's success flag is returned even when no local row was updated.
		return isSuccess;
	}
	
	/**
	 * 删除需要同步删除服务器饮食及运动记录信息的信息，调用后{@link #syncState}需要存值
	 * @param context
	 * @param uid
	 */
	public void pendingDelRecords(Context context, int uid) {
		if (delRecords != null && !delRecords.isEmpty()) {
			StringBuilder idSb = new StringBuilder();
			
			for (int i = 0; i < delRecords.size(); i++) {
				idSb.append(delRecords.get(i).getServerId());
				if (i < delRecords.size() - 1) {
					idSb.append("_");
				}
			}
			String ids = idSb.toString();
			String url = ServerUrl.siteUrl + ServerUrl.deleteRecord;
			String token = PrefConf.getToken();
	
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("id", ids);
			SlimLog.i(TAG, "sync records params: " + params);
	
			addTransaction(context, HttpApi.ReqMethod.post, url, params, ids, TYPE_RECORDS_DEL);
		} else {
			Log.i(TAG, "No records need to delete !! ");
		}
	}
	
	/**
	 * On success splits the remark on "_" and deletes each local record whose server_id matches;
	 * e.g. remark "101_102" runs two deletes, and delCount sums the rows removed.
	 */
	public boolean handleDelRecordsResult(int postId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if (res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<GsonBase>() {
			}.getType();
			Gson gson = new Gson();
			GsonBase delRecordsParser = gson.fromJson(json, gsonType);
			int delCount = 0;
			if (delRecordsParser != null) {
				isSuccess = delRecordsParser.isSuccess();
				if (isSuccess) {
					String[] idArr = remark.split("_");
					for (String id : idArr) {
						delCount += Dao.getRecordDao().delete("server_id=" + id);
					}
				}
			}
			SlimLog.i(TAG, "delRecordsParser: " + delRecordsParser + ", remark: " + remark + ", delCount= " + delCount);
		}
		return isSuccess;
	}
	
	/**
	 * On success parses the "uid:dates" remark and sets status 0 on the weight row matching each
	 * date. Example: "7:11_12" marks the rows for uid 7 at dates 11 and 12; a remark without
	 * exactly one ":" leaves dates null, so nothing is updated but success is still returned.
	 */
	public boolean handleSaveWeightsResult(int postId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if (res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<LongParser>() {
			}.getType();
			Gson gson = new Gson();
			LongParser wParser = gson.fromJson(json, gsonType);
			SlimLog.v(TAG, "Save weights Parser: " + wParser + ", remark: " + remark);
			if(wParser != null) {
				isSuccess = wParser.isSuccess();
			
				if(isSuccess) {
					//remark == uid + ":" + dates
					int uid = 0;
					String dates = null;
					if(!TextUtils.isEmpty(remark)) {
						String[] remarkArr = remark.split(":");
						if(remarkArr != null && remarkArr.length == 2) {
							uid = Integer.valueOf(remarkArr[0]);
							dates = remarkArr[1];
						}
					}
					
					int count = 0;
					if(dates != null) {
						String[] dateArr = dates.split("_");
						for (String date : dateArr) {
							// getUniqueWhere builds the selection for one user and date, so each
							// date touches only that user's rows.
							String wh = WeightManager.getUniqueWhere(uid, Integer.valueOf(date));
							int wCount = Dao.getWeightLogDao().updateStatus(0, wh);
							count += wCount;
						}
					}
					log("SAVE_WEIGHTS dates array:" + dates + ",count="+count + ",remark:" + remark);
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Same parsing as handleSaveWeightsResult, but it deletes the matching rows instead of
	 * resetting their status, and it reads remarkArr[0] and remarkArr[1] without checking how many
	 * parts the split produced.
	 */
	public boolean handleDelWeightsResult(int postId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if (res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<LongParser>() {
			}.getType();
			Gson gson = new Gson();
			
			LongParser wParser = gson.fromJson(json, gsonType);
			SlimLog.i(TAG, "wParser: " + wParser + ", remark: " + remark);
			if(wParser != null) {
				isSuccess = wParser.isSuccess();
			
				if(isSuccess) {
					int uid = 0;
					String dates = null;
					//remark == uid + ":" + dates
					if(!TextUtils.isEmpty(remark)) {
						String[] remarkArr = remark.split(":");
						uid = Integer.valueOf(remarkArr[0]);
						dates = remarkArr[1];
					}
					
					int count = 0;
					if(dates != null) {
						String[] dateArr = dates.split("_");
						for (String date : dateArr) {
							String wh = WeightManager.getUniqueWhere(uid, Integer.valueOf(date));
							int wCount = Dao.getWeightLogDao().delete(wh);
							count += wCount;
						}
					}
					log("DELATE_WEIGHTS dates array:" + dates + ",count="+count + ",remark:" + remark);
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Serializes the whole alarm list as "data" and joins the alarm ids with "_" as the remark,
	 * e.g. "4_8", which handleSaveAlarmsResult uses to reset each alarm's status.
	 */
	public void pendingSaveAlarms(Context context, int uid) {
		if (saveAlarms != null && !saveAlarms.isEmpty()) {
			StringBuilder idSb = new StringBuilder();
			SlimAlarm alarm;
			int size = saveAlarms.size();
			for(int i = 0; i < size; i++) {
				alarm = saveAlarms.get(i);
				idSb.append(alarm.id);
				if(i < size - 1) {
					idSb.append("_");
				}
			}
			Gson gson = new Gson();	
			String dataJson = gson.toJson(saveAlarms);
			
			String url = ServerUrl.siteUrl + ServerUrl.saveAlerts;
			String token = PrefConf.getToken();
	
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("data", dataJson);
			SlimLog.i(TAG, "sync alarms params: " + params);
	
			addTransaction(context, HttpApi.ReqMethod.post, url, params, idSb.toString(), TYPE_ALARMS_SAVE);
		} else {
			Log.i(TAG, "No alarms need to upload !! ");
		}
	}
	
	/**
	 * Builds one DiyRecipeUploadBean per recipe with its food details. The local id is always the
	 * parsed cid; the server id is 0 for status STATUS_UPLOAD_ENABLED, the cid for
	 * STATUS_MARK_UPDATED, and otherwise stays at whatever the bean holds by default. The remark
	 * is the uid.
	 */
	public void pendingSaveDiyRecipes(Context context, int uid) {
		if(diyUploadRecipeList != null && !diyUploadRecipeList.isEmpty()) {
			List<DiyRecipeUploadBean> list = new ArrayList<DiyRecipeUploadBean>();
			for(RecipeBean diy : diyUploadRecipeList) {
				// Integer.valueOf throws NumberFormatException when the cid is not numeric, which
				// aborts building the whole request.
				int recipeId = Integer.valueOf(diy.getCid());
				DiyRecipeUploadBean b = new DiyRecipeUploadBean();
				//0 新建时为0
				if(diy.getStatus() == RecipeBean.STATUS_UPLOAD_ENABLED) {
					b.setServerid(0);
				} else if(diy.getStatus() == RecipeBean.STATUS_MARK_UPDATED) {
					b.setServerid(recipeId);
				}
				b.setLocalid(recipeId);
				b.setCanci(diy.getCategory()+"");
				b.setTitle(diy.getName());
				// Details are looked up by user and recipe id; a null list leaves foodProgram
				// unset on the bean.
				List<RecipeFoodBean> detailList = Dao.getRecipeDiyDetailsDao().getByRecipeId(uid, recipeId);
				if(detailList != null) {
					List<DiyFoodProgramBean> foodProgram = new ArrayList<DiyFoodProgramBean>();
					DiyFoodProgramBean bean;
					for(RecipeFoodBean f : detailList) {
						//{"id":"001","scale":100, "foodName":"猪肉", "calorie":123}
						bean = new DiyFoodProgramBean();
						bean.id = "" + f.getFoodId();
						bean.foodName = f.getName();
						bean.calorie = f.getEnergy();
						bean.scale = f.getPercentage();
						foodProgram.add(bean);
					}
					b.setFoodProgram(foodProgram);
				}
				list.add(b);
			}
			
			// Serialized through SlimApp.getJson rather than a local Gson, unlike the other
			// requests.
			String dataJson = SlimApp.getJson(list);
			String url = ServerUrl.siteUrl + ServerUrl.diyRecipesInsertScheme;
	
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", PrefConf.getToken());
			params.put("data", dataJson);
		
			addTransaction(context, HttpApi.ReqMethod.post, url, params, "" + uid, TYPE_DIY_RECIPES_SAVE);
		}
	}
	
	/** 
	 * DIY菜谱上传成功后，根据服务器返回的新ID更新本地DIY菜谱ID
	 * @param postId
	 * @param res
	 * @param remark
	 * @return
	 */
	public boolean handleSaveDiyRecipesResult(int postId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if(res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<StringParser>(){}.getType();
			StringParser parser = new Gson().fromJson(json, gsonType);
			int count = 0;
			if(parser != null) {
				isSuccess = parser.isSuccess();
			
				String idPairStr = parser.getData();
				if(idPairStr != null) {
					String[] idPairs = idPairStr.split(",");
					if(idPairs != null) {
						for(String pair : idPairs) {
							String[] ids = pair.split("_");
							String rId = ids[0];
							String serverId = ids[1];
							int localId = Integer.valueOf(rId);
							ContentValues cv = new ContentValues();
							// Equal ids still get status 0, so a recipe the server kept under the
							// same id is marked as synced without its r_id changing.
							if(rId != null && !rId.equals(serverId)) {
								cv.put("r_id", serverId);
							}
							cv.put("status", Integer.valueOf(0));
							//remark是当前用户id
							int uid = Integer.valueOf(remark);
							String wh = "r_id=" + localId;
							//更新DIY菜谱主表中R_id
							count += Dao.getRecipeDiyDao().update(cv, "u_id=" + uid
									+ " AND " + wh);
							//更新DIY菜谱子表中R_id
							int  dCount = Dao.getRecipeDiyDetailsDao().update(cv, wh);
							SlimLog.i(TAG, "count= " + count + ", dCount= " + dCount);
						}
					}
				}
			}
			SlimLog.i(TAG, "handleUploadDiyRecipesResult count= " + count + ", ids: " + remark + ",parser" + parser);
		} else {
			Log.e(TAG, "handleUploadDiyRecipesResult QueueResponce is null ");
		}
		return isSuccess;
	}
	
	/**
	 * Joins the cids with "_" for the "id" parameter and prefixes the uid for the remark, e.g. uid
	 * 7 and cids 340 and 341 give "7:340_341".
	 */
	public void pendingDelDiyRecipes(Context context, int uid) {
		if(diyDelRecipeList != null && !diyDelRecipeList.isEmpty()) {
			StringBuilder serverIdSb = new StringBuilder();
			int size = diyDelRecipeList.size();
			RecipeBean r;
			for(int i = 0; i < size; i++) {
				r = diyDelRecipeList.get(i);
				serverIdSb.append(r.getCid());
				if(i < size - 1) {
					serverIdSb.append("_");
				}
			}
			
			String url = ServerUrl.siteUrl + ServerUrl.diyRecipesdeleteScheme;
			
			Map<String, String> params = new HashMap<String, String>();
			String idJson = serverIdSb.toString();
			params.put("token", PrefConf.getToken());
			params.put("id", idJson);
			
			String remark = uid + ":" + idJson;
			addTransaction(context, HttpApi.ReqMethod.post, url, params, remark, TYPE_DIY_RECIPES_DEL);
		}
	}
	
	/**
	 * Deletes local recipes only when the server's integer data equals 1 and the remark is
	 * non-empty. It splits "uid:ids", then removes each r_id from the main table (limited to that
	 * uid) and from the detail table; the returned value is the server's success flag either way.
	 */
	public boolean handleDelDiyRecipesResult(int postId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if(res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<IntParser>(){}.getType();
			IntParser parser = new Gson().fromJson(json, gsonType);
			int count = 0;
			if(parser != null) {
				isSuccess = parser.isSuccess();
				int idPairStr = parser.getData();
				if(idPairStr == 1 && !TextUtils.isEmpty(remark)) {
					String[] datas = remark.split(":");
					if(datas != null) {
						String uid = datas[0];
						String idJson = datas[1];
						String[] serverIds = idJson.split("_");
						if(serverIds != null) {
							for(String serverId : serverIds) {
								String wh = "r_id=" + serverId;
								//删除DIY菜谱主表中的记录
								count += Dao.getRecipeDiyDao()
										.delete("u_id=" + uid + " AND " + wh);
								//删除DIY菜谱子表中的记录
								int  dCount = Dao.getRecipeDiyDetailsDao().delete(wh);
								SlimLog.i(TAG, "handleDelDiyRecipesResult details count= " + dCount);
							}
						}
					}
				}
			}
			SlimLog.i(TAG, "handleDelDiyRecipesResult count= " + count + ", remark: " + remark + ",parser" + parser);
		} else {
			Log.e(TAG, "handleDelDiyRecipesResult QueueResponce is null ");
		}
		return isSuccess;
	}
	
	/**
	 * Request parameters come ready-made from PrefConf and the remark is the uid; dispatchResult
	 * only logs this type and returns false for it.
	 */
	public void pendingMealsSavesScale(Context context, int uid) {
		Map<String, String> params = PrefConf.getSaveScaleParamData();
		String url = ServerUrl.siteUrl + "/recordapi/saveScale";
		addTransaction(context, HttpApi.ReqMethod.post, url, params, "" + uid, TYPE_RECIPES_SCALE);
	}
	
	/**
	 * On success resets status to 0 for each alarm whose _id appears in the "_"-joined remark;
	 * count sums the rows that SlimAlarms reports updated.
	 */
	public boolean handleSaveAlarmsResult(int postId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if(res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<StringParser>(){}.getType();
			Gson gson = new Gson();	
			StringParser parser = gson.fromJson(json, gsonType);
			int count = 0;
			if(parser != null) {
				isSuccess = parser.isSuccess();
				if(isSuccess && !TextUtils.isEmpty(remark)) {
					String[] ids = remark.split("_");
					if(ids != null) {
						for(String id : ids) {
							ContentValues values = new ContentValues();
							values.put("status", Integer.valueOf(0));
							count += SlimAlarms.updateAlarm(SlimApp.getContext(), values, 
									"_id=" + id);
						}
					}
				}
			}
			SlimLog.i(TAG, "save alarms count= " + count + ", ids: " + remark + ",parser" + parser);
		} else {
			Log.e(TAG, "handleSaveAlarmsResult QueueResponce is null ");
		}
		return isSuccess;
	}
	
	/**
	 * The payload comes from UploadPlanForecastTask.formatBean for this uid, and the uid text is
	 * the remark that handlePlanForecastResul parses.
	 */
	public void pendingPlanForecast(Context context,  int uid) {
		Gson gson = new Gson();
		Map<String, String> params = new HashMap<String, String>();
		String data = gson.toJson(UploadPlanForecastTask.formatBean(uid));
		params.put("data", data);
		params.put("token", PrefConf.getToken());
		String url = ServerUrl.siteUrl + ServerUrl.saveForecast;
		addTransaction(context, HttpApi.ReqMethod.post, url, params, "" + uid, TYPE_PLAN_FORECAST);
	}
	
	/**
	 * Parses the remark as the uid and leaves both success and local updates to
	 * UploadPlanForecastTask.handleResult.
	 */
	public boolean handlePlanForecastResul(int typeId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		if(res != null) {
			String json = res.getJson();
			int uid = Integer.valueOf(remark);
			isSuccess = UploadPlanForecastTask.handleResult(json, uid);
			SlimLog.i(TAG, "handlePlanForecastResul isSuccess= " + isSuccess + ", remark: " + remark);
		} else {
			Log.e(TAG, "handlePlanForecastResul QueueResponce is null ");
		}
		return isSuccess;
	}
	
	/**
	 * Update User's info, Plan, QA data. 
	 * @param typeId
	 * @param res
	 * @param remark
	 * @return
	 */
	public boolean handleUserInfoResult(int typeId, QueueResponce res, String remark) {
		boolean isSuccess = false;
		StringParser parser = null;
		if(res != null) {
			String json = res.getJson();
			Type gsonType = new TypeToken<StringParser>(){}.getType();
			Gson gson = new Gson();	
			parser = gson.fromJson(json, gsonType);
			int count = 0;
			if(parser != null) {
				isSuccess = parser.isSuccess();
				
				if(isSuccess && !TextUtils.isEmpty(remark)) {
					int uid = Integer.valueOf(remark);
					switch (typeId) {
						case TYPE_USER_INFO:
							count = Dao.getUserDao().updateStatusByUid(uid, 0);
							break;
						case TYPE_USER_PLAN:
							count = Dao.getPlanDao().updateStatusByUid(uid, 0);
							break;
						case TYPE_USER_QA:
							count = Dao.getUserQARelationDao().updateStatusByUid(uid, 0);
							PrefConf.setSubmitPref("submit_question_" + uid, 0);
							break;
						default:
							break;
					}
				}
				SlimLog.i(TAG, "handleUserInfoResult type: " + decodeType(typeId) + ", uid= " + remark + ", count= " + count);
			}
		}else {
			Log.e(TAG, "handleUserInfoResult QueueResponce is null, TypeId: " + decodeType(typeId));
		}
		// A failure is logged with the parser, which is still null when the response itself was
		// null.
		if(!isSuccess) {
			Log.e(TAG, "handleUserInfoResult Type: " + decodeType(typeId) + ",parser: " + parser);
		}
		return isSuccess;
	}
	
	/**
	 * Creates the NetTransaction for a request.
	 * 
	 * @param context the application context
	 * @param method the request method
	 * @param url the request url
	 * @param params the request parameters
	 * @param remark data needed to handle the result
	 * @param typeId identifier of the transaction type
	 */
	private NetTransaction getNetTransaction(Context context, HttpApi.ReqMethod method,
			String url, Map<String, String> params, String remark, int typeId) {
		NetTransaction transaction = new NetTransaction();
		transaction.setTypeId(typeId);
		transaction.setMethod(method);
		transaction.setUrl(url);
		transaction.setData(params);
		transaction.setRemark(remark);
		return transaction;
	}
	
	/**
	 * Messenger for communicating with the service.
	 */
	public Messenger mDataSyncMessenger = null;
	/** Flag indicating whether we have called bind on the service. */
    public boolean isBinding = false;
    /**
     * DataSync Service Class for interacting with the main interface of the service.
     */
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        	// Once this runs, sendDataSyncMsg can deliver; until then, and after a disconnect,
        	// transactions are only logged as undeliverable.
        	mDataSyncMessenger = new Messenger(service);
        	isBinding = true;
        	Log.i(TAG, "on Connected Service name: " + className);
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
        	mDataSyncMessenger = null;
        	isBinding = false;
        	Log.w(TAG, "on Disconnected Service name: " + className);
        }
    };
    
    /**
     * Handler of incoming messages from the DataSyncService.
     */
    public Messenger mReplyMessenger = new Messenger(new Handler() {
    	// The enclosing Handler() binds to the Looper of the thread that creates this singleton,
    	// so the first get() must run on a thread that has a Looper, and every reply is handled on
    	// that thread.
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case 1001:
            		// arg2 is how many transactions the service still has to finish after this
            		// one; 0 or less marks the end of the round.
            		int curSize = msg.arg2;
            		int typeId = msg.arg1;
            		// The success flag arrives boxed in obj, so a null or non-Boolean obj makes
            		// this cast fail.
            		boolean isSuccess = (Boolean) msg.obj;
            		if(debug) Log.d(TAG, "post process typeId= " + decodeType(typeId) + ", isSuccess= " + isSuccess + ", total size= " + curSize);
            		
            		postProgressChange(typeId, curSize);
            		// The timer is stopped before taking the syncState lock, so the timeout task
            		// cannot report a round that has just finished.
            		if(curSize <= 0) {
            			cancelTimeoutTask();
            		}
            		
            		synchronized (syncState) {
	            		// Example: with three types sent, replies carrying arg2 = 2, 1 and 0 each
	            		// record one result, and only the third posts DONE and clears the array.
	            		syncState.put(typeId, isSuccess);
	            		if(curSize <= 0) {
	            			if(handler != null) {
	            				String toastMsg = null;
	            				// No toast text after a timeout or when the caller asked for a
	            				// quiet sync; DONE is still posted with null text so the caller
	            				// learns the round ended.
	            				if(!isTimeout && needToastResult) {
		            				boolean allDone = checkSyncFailedSate();
		            				int textId;
		            				if(allDone) {
		            					textId = R.string.data_sync_success;
		            				} else {
		            					textId = R.string.data_sync_failed;
		            				}
		            				toastMsg = SlimApp.getContext().getString(textId);
	            				}
	            				postDoneState(getSyncSuccessCount(), syncState.size(), toastMsg);
	            			}
	            			
	            			if(debug) {
	            				Log.d(TAG, "syncState: " + syncState);
	            			}
	            			needToastResult = true;
	            			// Clearing here is what lets the next startDataSync pass its running
	            			// check.
	            			syncState.clear();
	            		}
            		}
            		break;
            	default:
                    // Codes other than 1001 go to the default Handler behaviour.
                    super.handleMessage(msg);
            	}
    	}
    });
    
    /**
	 * @param typeId
	 * @param res
	 * @param e
	 * @param resObj
	 */
	public boolean dispatchResult(int typeId, QueueResponce res,
			Throwable e, Object resObj) {
		
		String remark = null;
		if(resObj instanceof String) {
			remark = (String) resObj;
		}
		
		boolean isSuccess = false;
		switch (typeId) {
			case TYPE_RECORDS_SAVE:
				isSuccess = handleSaveRecordsResult(typeId, res, remark);
				break;
			case TYPE_RECORDS_DEL:
				isSuccess = handleDelRecordsResult(typeId, res, remark);
				break;
			case TYPE_WEIGHTS_SAVE:
				isSuccess = handleSaveWeightsResult(typeId, res, remark);
				break;
			case TYPE_WEIGHTS_DEL:
				isSuccess = handleDelWeightsResult(typeId, res, remark);
				break;
			case TYPE_USER_INFO:
			case TYPE_USER_PLAN:
			case TYPE_USER_QA:
				isSuccess = handleUserInfoResult(typeId, res, remark);
				break;
			case TYPE_DIY_RECIPES_SAVE:
				isSuccess = handleSaveDiyRecipesResult(typeId, res, remark);
				break;
			case TYPE_DIY_RECIPES_DEL:
				isSuccess = handleDelDiyRecipesResult(typeId, res, remark);
				break;
			case TYPE_ALARMS_SAVE:
				isSuccess = handleSaveAlarmsResult(typeId, res, remark);
				break;
			case TYPE_PLAN_FORECAST:
				isSuccess = handlePlanForecastResul(typeId, res, remark);
				break;
			case TYPE_RECIPES_SCALE:
				Log.i(TAG, "handle TYPE_RECIPES_SCALE !! ");
				break;
		}
		String typeStr = decodeType(typeId);
		if(debug) {
			Log.i(TAG, "Dispatched result: type= " + typeStr 
					+ ", isSuccess: " + isSuccess + ",remark:" + remark);
		}
		if(!isSuccess) {
			Log.e(TAG, "Dispatched result: typeId= " + typeStr + ", res: " + res);
		}
		return isSuccess;
	}
	
	/**
	 * Gives the constant's name for log lines, and "UNKOWN TYPE" for any id without a case.
	 */
	public static String decodeType(int type) {
		String typeStr;
		switch (type) {
			case TYPE_RECORDS_SAVE:
				typeStr = "TYPE_RECORDS_SAVE";
				break;
			case TYPE_RECORDS_DEL:
				typeStr = "TYPE_RECORDS_DEL";
				break;
			case TYPE_WEIGHTS_SAVE:
				typeStr = "TYPE_WEIGHTS_SAVE";
				break;
			case TYPE_WEIGHTS_DEL:
				typeStr = "TYPE_WEIGHTS_DEL";
				break;
			case TYPE_ALARMS_SAVE:
				typeStr = "TYPE_ALARMS_SAVE";
				break;
			case TYPE_USER_INFO:
				typeStr = "TYPE_USER_INFO";
				break;
			case TYPE_USER_PLAN:
				typeStr = "TYPE_USER_PLAN";
				break;
			case TYPE_USER_QA:
				typeStr = "TYPE_USER_QA";
				break;
			case TYPE_DIY_RECIPES_SAVE:
				typeStr = "TYPE_DIY_RECIPES_SAVE";
				break;
			case TYPE_DIY_RECIPES_DEL:
				typeStr = "TYPE_DIY_RECIPES_DEL";
				break;
			case TYPE_RECIPES_SCALE:
				typeStr = "TYPE_RECIPES_SCALE";
				break;
			case TYPE_PLAN_FORECAST:
				typeStr = "TYPE_PLAN_FORECAST";
				break;
			default:
				typeStr = "UNKOWN TYPE";
				break;
		}
		return typeStr;
	}
	
	/**
	 * Writes only while debug is on, at debug level under TAG.
	 */
	private void log(String msg) {
		if(debug) {
			Log.d(TAG, msg);
		}
	}

}
