/*
 * Wraps one server request as a runnable unit. The constructor copies the global token and builds
 * a POST or GET request task bound to this object's type and id. process() runs handleReq() on a
 * new thread, which adds the token to POST data and executes the task with the url. The task calls
 * back into post(), which copies success and error from a JsonBase result into state, stores the
 * result and notifies this object's own observers. uploadData() takes a different route and hands
 * a request to a service by intent.
 */
package com.syviza.transaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.transaction.gson.JsonBase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Observes its own request task and is itself observable, so a result passes through post() on its
 * way to whoever subscribed here.
 */
public class Transaction extends Observable implements Runnable, Observer {

	/**
	 * 开始处理待发送内容Action
	 */
	public static final String START_TRANSACTION_SERVICE_ACTION = "com.syviza.START_TRANSACTION_SERVICE_ACTION";

	/**
	 * Broadcast action strings that decodeAction() picks from by request type, with
	 * RECEIVE_COMPLETED_ACTION as the fallback.
	 */
	public static final String RECEIVE_DEL_RECIPE = "com.syviza.receive_del_recipe";
	public static final String RECEIVE_GET_INDEXPIC = "com.syviza.receive_get_indexpic";
	public static final String RECEIVE_GET_SLIMDAY_ACTION = "com.syviza.RECEIVE_GET_SLIMDAY_ACTION";
	public static final String RECEIVE_GET_STARNUM_ACTION = "com.syviza.RECEIVE_GET_STARNUM_ACTION";
	
	
	

	public static final String RECEIVE_COMPLETED_ACTION = "com.syviza.RECEIVE_COMPLETED_ACTION";
	public static final String RECEIVE_TOKEN_ERROR = "com.syviza.RECEIVE_TOKEN_ERROR";
	public static final String RECEIVE_USERINFO_ACTION = "com.syviza.RECEIVE_USERINFO_ACTION";

	public static final String RECEIVE_REASON_ACTION = "com.syviza.RECEIVE_REASON_ACTION";
	public static final String RECEIVE_PLAN_ACTION = "com.syviza.RECEIVE_PLAN_ACTION";
	public static final String RECEIVE_RECIPE_CHECK_ACTION = "com.syviza.RECEIVE_RECIPE_CHECK_ACTION";
	public static final String RECEIVE_GROUP_CHECK_ACTION = "com.syviza.RECEIVE_GROUP_CHECK_ACTION";
	public static final String RECEIVE_WEIGHT_ACTION = "com.syviza.RECEIVE_WEIGHT_ACTION";
	public static final String RECEIVE_WEIGHTS_ACTION = "com.syviza.RECEIVE_WEIGHTS_ACTION";
	public static final String RECEIVE_BULLETIN_ACTION = "com.syviza.RECEIVE_BULLETIN_ACTION";
	
	public static final String RECEIVE_AD_LIST_ACTION = "com.syviza.RECEIVE_AD_LIST_ACTION";
	public static final String RECEIVE_AD_CLICK_COUNT_ACTION = "com.syviza.RECEIVE_AD_CLICK_COUNT_ACTION";
	
	public static final String RECEIVE_APP_REC_RECEIVE_ACTION = "com.syviza.RECEIVE_APP_REC_RECEIVE_ACTION";
	public static final String RECEIVE_APP_REC_CLICK_COUNT_ACTION = "com.syviza.RECEIVE_APP_REC_CLICK_COUNT_ACTION";
	

	public static final String RECEIVE_OPEN_TASKS_ACTION = "com.syviza.RECEIVE_OPEN_TASKS_ACTION";
	public static final String RECEIVE_FIND_DAY_TASKS_ACTION = "com.syviza.RECEIVE_FIND_DAY_TASKS_ACTION";
	public static final String RECEIVE_COMPLETE_TASKS_ACTION = "com.syviza.RECEIVE_COMPLETE_TASKS_ACTION";

	/**
	 * Request type codes held in type; each is handed to the request task through setAction() and
	 * mapped to a RECEIVE_ action by decodeAction().
	 */
	public static final int TYPE_FIND_DAY_TASKS = 1000; // 具体日期获得任务
	public static final int TYPE_COMPLETE_TASKS = 1001; // 完成任务
	public static final int TYPE_WEIGHTS = 1002; // 获得几天的体重
	public static final int TYPE_WEIGHT = 1003; // 添加体重
	public static final int TYPE_USERINFO = 1004; // 获得用户信息
	public static final int TYPE_REASON = 1005; // 查询失败原因
	public static final int TYPE_PLAN = 1006; // 通知提醒
	public static final int TYPE_GROUP_CHECK = 1007; // 用餐打卡

	public static final int TYPE_RECIPE = 1008; // 选用食谱
	public static final int TYPE_BULLETIN_DOWNLOAD = 1009; // 获取公告
	
	public static final int TYPE_AD_LIST_DOWNLOAD = 1010; // 获取广告列表
	public static final int TYPE_AD_CLICK_COUNT = 1011; // 广告点击数
	
	public static final int TYPE_APP_REC_DOWNLOAD = 1012; // 获取应用推荐
	public static final int TYPE_APP_REC_CLICK_COUNT = 1013; // 应用推荐点击数
	public static final int TYPE_GET_SLIMDAY = 1014; // 获取最新减重日期
	
	public static final int TYPE_GET_STARNUM = 1015; // 获取任务日的星节数
	
	public static final int TYPE_DEL_RECIPE = 1016; // 删除任务中的食谱
	public static final int TYPE_GET_INDEXPIC = 1017; // 获取关键任务日的右上角图片
	
	private static final String TAG = "SlimTransaction";
	protected Context context;
	/**
	 * Filled from a JsonBase result in post(); a result of any other type leaves it as first
	 * constructed.
	 */
	protected TransactionState state; // 发送请求的状态信息
	/**
	 * Stays -1 when one of the short constructors is used.
	 */
	protected int id = -1; // 此次transaction的Id
	protected int type = 0; // 此次transaction的Type
	protected int serviceId = 0;
	protected String url = "";
	protected String remark = "";
	/**
	 * Copied once from TransactionConf at construction, so a later TransactionConf.setToken() does
	 * not reach this transaction; it is null when no global token was set.
	 */
	protected String token = null;
	/**
	 * When false, handleReq() adds no token entry to POST data.
	 */
	protected boolean tokenEnable = true;
	/**
	 * Checked only at the start of handleReq(); setting it after the task has been executed does
	 * not cancel the request.
	 */
	protected boolean stopProcess = false;
	protected AbsReqTask<String> reqTask = null;
	protected Object result; // 此次transaction的请求返回结果
	/**
	 * The anonymous tasks return the current value on each parseType() call, so setting it after
	 * construction still affects later calls.
	 */
	protected Type gsonType = null; 
	public static final int REQ_METHOD_POST = 0;
	public static final int REQ_METHOD_GET = 1;
	

	protected int reqMethod = REQ_METHOD_POST;
	
	/**
	 * For POST, getReqPostTask() replaces this with formatDataBase()'s map, and a caller's map
	 * given to the constructor then replaces that.
	 */
	protected Map<String, String> data = new HashMap<String, String>();
	/**
	 * Called only from parseResult(), never from post().
	 */
	protected ParseListener parseListener;
	
	public interface ParseListener{
		public void parse(int type,int id,Object result);
	}

	

	/**
	 * 提交普通或指定请求方式的请求
	 * @param context
	 * @param serviceId 业务模块Id, 避免使用同一个Id被其他模块罩住
	 * @param type  TASK TYPE: TYPE_WEIGHT
	 * @param id  业务Id Id,  例如： 更新体重当天Id
	 * @param url 	需要提交的网址
	 * @param remark	日志信息
	 * @param mData	提交post 键值
	 * @param reqMethod	设置请求方式
	 */
	public Transaction(Context context, int serviceId, int type, int id, String url, String remark, Map<String, String> mData,int reqMethod) {
		// Context, id and type must be assigned before the task factories below, because those
		// read them.
		this.context = context;
		this.id = id;
		this.type = type;
		this.url = url;
		this.serviceId = serviceId;
		this.remark = remark;
		this.reqMethod = reqMethod;
		
		token = TransactionConf.getToken();
		state = new TransactionState();
		// Any value other than REQ_METHOD_GET is treated as POST.
		if (reqMethod == REQ_METHOD_GET) {
			this.reqTask = getReqGetTask();
		} else {
			this.reqTask = getReqPostTask();
			// getReqPostTask() has already set data from formatDataBase(); a non-null mData
			// replaces that whole map, so its base entries are not merged in.
			if (mData != null) {
				this.data = mData;
			}
		}

		this.result = null;
	}

	/**
	 * request Post
	 * 
	 * @param context
	 * @param serviceId
	 * @param type
	 */
	
	public Transaction(Context context, int serviceId, int type) {
		// Leaves url null, so handleReq() refuses to run until setUrl() supplies one.
		this(context, serviceId, type, -1, null, null, null, REQ_METHOD_POST);
	}
	/**
	 * 
	 * @param context
	 * @param serviceId
	 * @param type
	 * @param reqMethod
	 */

	public Transaction(Context context, int serviceId, int type, int reqMethod) {
		// Like the POST shortcut, url stays null until setUrl() is called.
		this(context, serviceId, type, -1, null, null, null, reqMethod);
	}

	@Override
	public String toString() {
		return " type=" + decodeAction(type) + ", id=" + id + ", url=" + url + ", remark=" + remark + ", data= " + this.data + ", serviceId=" + serviceId + ", gsonType= " + gsonType + ", reqMethod= " + reqMethod + ", STATE: " + state;
	}


	public Type getGsonType() {
		return gsonType;
	}
	public void setGsonType(Type gsonType) {
		this.gsonType = gsonType;
	}
	@Override
	public TransactionState getState() {
		return state;
	}

	public void setState(TransactionState state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	/**
	 * Changes only this object; the request task keeps the id it was built with until
	 * setReqMethod() rebuilds it.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	/**
	 * The task keeps its old action until setReqMethod() rebuilds it, although decodeAction() in
	 * log lines uses the new value at once.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Takes effect at the next handleReq(), and only if data holds no token key yet.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public boolean isTokenEnable() {
		return tokenEnable;
	}
	public void setTokenEnable(boolean tokenEnable) {
		this.tokenEnable = tokenEnable;
	}

	/**
	 * Each call starts another thread running handleReq(), so the request work leaves the caller's
	 * thread.
	 */
	public void process() {
		new Thread(this).start();
	}

	public void stopProcess() {
		this.stopProcess = true;
	}

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * Setting null makes a POST request cancel itself in handleReq().
	 */
	public void setData(Map<String, String> data) {
		this.data = data;
	}



	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public AbsReqTask<String> getReqTask() {
		return this.reqTask;
	}

	/**
	 * The anonymous task reads data and gsonType through this object on each call instead of
	 * keeping its own copies.
	 */
	public ReqPostTask getReqPostTask() {
		ReqPostTask reqPost = new ReqPostTask(context) {
			@Override
			public Map<String, String> formatData() {
				return Transaction.this.getData();
			}

			@Override
			public Type parseType() {
				return Transaction.this.getGsonType();
			}
		
		};
		reqPost.setId(id);
		reqPost.setAction(type);
		// Discards whatever data held before, including entries set through setData().
		this.data = reqPost.formatDataBase();
		return reqPost;
	}
	
	public ReqGetTask getReqGetTask() {
		ReqGetTask reqGet = new ReqGetTask(context) {
			@Override
			public Type parseType() {
				return Transaction.this.getGsonType();
			}
		};
		reqGet.setId(id);
		reqGet.setAction(type);
		return reqGet;
	}
	
	public void setReqTask(AbsReqTask<String> reqTask) {
		this.reqTask = reqTask;
	}

	/**
	 * Rebuilds the task from the current id and type; for POST this also resets data to
	 * formatDataBase()'s map, and any printJson setting or task set by setReqTask() is dropped
	 * with the old task.
	 */
	public void setReqMethod(int reqMethod) {
		this.reqMethod = reqMethod;
		if (reqMethod == REQ_METHOD_GET) {
			this.reqTask = getReqGetTask();
		} else {
			this.reqTask = getReqPostTask();
		}
	}

	public Object getResult() {
		return result;
	}


	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * Goes to the current task only, so a later setReqMethod() or setReqTask() loses it.
	 */
	public void setPrintJson(boolean noPrint){
		this.reqTask.setPrintJson(noPrint);
	}

	public ParseListener getParseListener() {
		return parseListener;
	}

	public void setParseListener(ParseListener parseListener) {
		this.parseListener = parseListener;
	}

	/**
	 * 线程启动
	 */
	@Override
	public void run() {
		handleReq();
	}

	/**
	 * 提交请求
	 */

	public void handleReq() {
		// A null or empty url ends here with only an error log; no observer is notified.
		if (!TextUtils.isEmpty(url)) {
			String action = decodeAction(this.type);
			// Returns silently apart from the log line, so observers never hear about a stopped
			// request.
			if (stopProcess) {
				Log.i(TAG, " stop request action: " + action + ", url: " + url);
				return;
			}
			if (this.reqMethod == REQ_METHOD_POST){
				// A POST with no data map is cancelled, again without notifying observers.
				if (this.data == null) {
					Log.e(TAG, "post mData is null, cancel trasaction : " + this.toString());
					return;
				}else{
					// An existing token key wins, so a token supplied by the caller is kept; when
					// this.token is null, null is what gets put.
					if (tokenEnable && !this.data.containsKey("token")){
						this.data.put("token", this.token);
					}
				}
			}
			// Registered before execute() so that the task's callback can reach post().
			this.reqTask.setObserver(this);
			this.reqTask.execute(this.url);
			if (TransactionConf.isDebugMode()) {
				TransactionConf.logd(TAG, "START request type action = " + action);
			}
		} else {
			Log.e(TAG, "invalid params, cancel trasaction : " + this.toString());
		}
	}

	/**
	 * 由AbsReqTask回调，保存请求结果及状态并通知观察者
	 * 
	 * @param id
	 * @param result
	 */

	@Override
	public void post(int id, Object result) {
		JsonBase jsonBase = null;
		// Results of other types, null included, leave state unchanged but are still stored and
		// passed to observers.
		if (result instanceof JsonBase){
			jsonBase = (JsonBase) result;
		}

		if (TransactionConf.isDebugMode()) {
			TransactionConf.logd(TAG, "POST type action = " + decodeAction(this.type) + ", \nresult: " + result);
		}
		if (jsonBase != null){
			this.state.setError(jsonBase.getError());
			this.state.setState(jsonBase.getSuccess());
			TransactionConf.logi(TAG, "post state : " + this.state);
		}
		this.setResult(result);
		// Uses the id from the callback, which shadows the field of the same name.
		this.notifyObservers(id, result);
	}
	
	/**
	 * Runs only when called directly; with no listener it does nothing.
	 */
	public void parseResult(){
		if (this.parseListener != null){
			this.parseListener.parse(this.type, this.id, this.result);
		}
	}
	
	

	/**
	 * 比较两个transaction请求是否相等,比较两个者的ID和DATA及Type，
	 * 
	 * @param transaction
	 * @return
	 */
	public boolean isEquivalent(Transaction transaction) {
		try {
			if (transaction == null) {
				return false;
			}

			// Type and id must match first; two TYPE_WEIGHT (1003) requests with id 5 and equal
			// maps are equivalent, while ids 5 and 6 are not.
			if (this.type != transaction.getType() || this.id != transaction.getId()) {
				return false;
			}

			// Two null maps count as equal; if only one is null the result is false, directly when
			// this one is null, otherwise through equals(null) returning false.
			if (this.data != null || transaction.getData() != null) {
				if (this.data == null) {
					return false;
				}

				if (!this.data.equals(transaction.getData())) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}



	/**
	 * 根据类型返回请求对应的action类型
	 * 
	 * @param type
	 * @return
	 */

	public static String decodeAction(int type) {
		// RECEIVE_COMPLETED_ACTION is returned for any type without a case, such as the default 0.
		String action = RECEIVE_COMPLETED_ACTION;
		// TYPE_RECIPE maps to the recipe check action; within this file the result only labels log
		// lines.
		switch (type) {
		case TYPE_FIND_DAY_TASKS:
			action = RECEIVE_FIND_DAY_TASKS_ACTION;
			break;
		case TYPE_COMPLETE_TASKS:
			action = RECEIVE_COMPLETE_TASKS_ACTION;
			break;
		case TYPE_WEIGHTS:
			action = RECEIVE_WEIGHTS_ACTION;
			break;
		case TYPE_WEIGHT:
			action = RECEIVE_WEIGHT_ACTION;
			break;
		case TYPE_USERINFO:
			action = RECEIVE_USERINFO_ACTION;
			break;
		case TYPE_REASON:
			action = RECEIVE_REASON_ACTION;
			break;
		case TYPE_PLAN:
			action = RECEIVE_PLAN_ACTION;
			break;
		case TYPE_RECIPE:
			action = RECEIVE_RECIPE_CHECK_ACTION;
			break;
		case TYPE_DEL_RECIPE:
			action = RECEIVE_DEL_RECIPE;
			break;
		case TYPE_BULLETIN_DOWNLOAD:
			action = RECEIVE_BULLETIN_ACTION;
			break;
		case TYPE_GROUP_CHECK:
			action = RECEIVE_GROUP_CHECK_ACTION;
			break;
			
		case TYPE_AD_LIST_DOWNLOAD:
			action = RECEIVE_AD_LIST_ACTION;
			break;
		case TYPE_AD_CLICK_COUNT:
			action = RECEIVE_AD_CLICK_COUNT_ACTION;
			break;

		case TYPE_APP_REC_DOWNLOAD:
			action = RECEIVE_APP_REC_RECEIVE_ACTION;
			break;
		case TYPE_APP_REC_CLICK_COUNT:
			action = RECEIVE_APP_REC_CLICK_COUNT_ACTION;
			break;
		case TYPE_GET_SLIMDAY:
			action = RECEIVE_GET_SLIMDAY_ACTION;
			break;
		case TYPE_GET_STARNUM:
			action = RECEIVE_GET_STARNUM_ACTION;
			break;
		case TYPE_GET_INDEXPIC:
			action = RECEIVE_GET_INDEXPIC;
			break;
		default:
			break;
		}
		return action;
	}

	/**
	 * 提交数据
	 * 
	 * @param context
	 * @param url
	 *            待提交的网址
	 * @param actionType
	 *            请求类型{@link #TYPE_PLAN}
	 * @param id
	 *            id
	 * @param value
	 *            json String, 放入TransactionBundle中提交
	 * @param remark
	 *            日志信息
	 * @return
	 */
	public static boolean uploadData(final Context context, final String url, final int actionType, final int id, final String value, final String remark) {
		TransactionConf.logi(TAG, "STARTED url= " + url + ",actionType= " + actionType);
		// The action together with setPackage() limits the intent to services in this app's own
		// package.
		Intent intent = new Intent(Transaction.START_TRANSACTION_SERVICE_ACTION);
		// The request travels as a TransactionBundle under the extra key intent_extra, so a
		// receiving service has to read it under that same key.
		TransactionBundle data = new TransactionBundle(id, actionType, url, value, remark);
		intent.putExtra("intent_extra", data);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
		// Returns true whenever startService() returns, without knowing whether a service handled
		// the request.
		return true;
	}
}
