/*
 * Runs one HTTP request on its own thread and hands the result to an Observer, a Handler, or both.
 * execute records the URL and starts a new thread on this Runnable. run takes the Gson type from
 * parseType, builds an HttpApi client and fetches JSON through the subclass's requestMethod.
 * handleResult then parses that JSON and delivers it. The static debugMode and isExit flags are
 * shared by every task. Subclasses supply the parameters, the HTTP method and the parse type.
 */
package lib.queue.transaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.gson.GsonBase;
import lib.queue.transaction.gson.JsonBase;
import lib.queue.transaction.gson.parser.DoubleParser;
import lib.queue.transaction.gson.parser.FloatParser;
import lib.queue.transaction.gson.parser.IntParser;
import lib.queue.transaction.gson.parser.LongParser;
import lib.queue.transaction.gson.parser.StringParser;

/**
 * HTTP AbsReqTask
 */
public abstract class AbsReqTask<T> implements Runnable {

	private static final String TAG = "AbsReqTask";
	/** Handler消息what */
	public static final int REQUEST_RESULT_CODE = -1;
	/** 任务列表 */
	public static final int ACTION_TASKLIST = 2000;
	/** 公告 */
	public static final int ACTION_BULLETIN = 2001;

	/** 观察者模式接口 */
	public Observer mObserver = null;
	/** handler sendMessage */
	public Handler mHandler = null;
	/** 上下文 */
	public Context mContext;
	/** 访问链接 */
	public String mUrl = null;
	/** 网络请求接口 */
	protected HttpApi mHttpApi;
	/** 任务类型 */
	public int actionType = -1;
	/** 请求ID */
	public int id = -1;
	/** 参数 */
	public Map<String, T> paramData = null;
	/** 超时时间，默认8000 */
	public int timeout = 8 * 1000;
	/** 是否简单模式 */
	boolean isSimpleMode = false;
	/** httpHeader */
	Map<String, String> httpHeader;
	/** debug mode */
	static boolean debugMode = false;
	/** is exitApp */
	static boolean isExit = false;
	/** gson解析 */
	protected Type gsonType = null;

	/** 构造函数，根据情况调用 */
	public AbsReqTask(Context context, Map<String, String> httpHeader) {
		// Neither a Handler nor an Observer is set here, so results reach a receiver only if
		// setHandler or setObserver is called before the task runs.
		this.mContext = context;
		this.httpHeader = httpHeader;
	}

	/** 构造函数，根据情况调用 */
	public AbsReqTask(Context context, Map<String, String> httpHeader, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.httpHeader = httpHeader;
	}

	/** 构造函数，根据情况调用 */
	public AbsReqTask(Context context, Map<String, String> httpHeader, Observer observer) {
		this.mContext = context;
		this.mObserver = observer;
		this.httpHeader = httpHeader;
	}

	/** 构造函数，根据情况调用 */
	public AbsReqTask(Context context, Map<String, String> httpHeader, boolean isSimpleMode) {
		// Only the mode is stored here; mHttpApi stays null until initHttpApi runs, which run does
		// before every request.
		this.mContext = context;
		this.httpHeader = httpHeader;
		this.isSimpleMode = isSimpleMode;
	}

	/** 初始化HttpApi */
	public void initHttpApi(boolean simpleMode) {
		// The timeout int is passed by value, so a later setTimeout reaches only a client built
		// after it. Both clients get the current header map and the static debug flag.
		if (simpleMode) {
			mHttpApi = new NetClient(mContext, httpHeader, timeout, debugMode);
		} else {
			mHttpApi = new NetTask(mContext, httpHeader, timeout, debugMode);
		}
	}

	/** 设置Url */
	public void setUrl(String url) {
		this.mUrl = url;
	}

	/** 设置观察者模式 */
	public void setObserver(Observer observer) {
		this.mObserver = observer;
	}

	/** 设置Handler */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/** 获取超时 */
	public int getTimeout() {
		return timeout;
	}

	/** 设置超时 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** 设置任务ID */
	public void setId(int id) {
		this.id = id;
	}

	/** 设置任务类型 */
	public void setActionType(int action) {
		this.actionType = action;
	}

	/** 获取任务类型 */
	public int getActionType() {
		return actionType;
	}

	/** 获取gsonType */
	public Type getGsonType() {
		return gsonType;
	}

	public void setGsonType(Type gsonType) {
		this.gsonType = gsonType;
	}

	/** 获取是否简单模式 */
	public boolean isSimpleMode() {
		return isSimpleMode;
	}

	/**
	 * Rebuilds mHttpApi at once so the client always matches the mode; run rebuilds it again
	 * anyway.
	 */
	public void setSimpleMode(boolean isSimpleMode) {
		this.isSimpleMode = isSimpleMode;
		initHttpApi(this.isSimpleMode);
	}

	/** is debug mode */
	public static boolean isDebugMode() {
		return debugMode;
	}

	/** set debug mode */
	public static void setDebugMode(boolean debugMode) {
		// Static, so the flag applies to every task and to every client that initHttpApi builds
		// afterwards.
		AbsReqTask.debugMode = debugMode;
	}

	/** is exit app */
	public static boolean isExit() {
		return isExit;
	}

	/** is exit app */
	public static void setExit(boolean isExit) {
		// Static and shared by all tasks: once true, run returns before requesting, and
		// requestHttp skips the network call.
		AbsReqTask.isExit = isExit;
	}

	/** 获取参数 */
	public Map<String, T> getParamData() {
		return paramData;
	}

	/** 设置参数 */
	public void setParamData(Map<String, T> formatData) {
		this.paramData = formatData;
	}

	/** 获取httpHeader */
	public Map<String, String> getHttpHeader() {
		return httpHeader;
	}

	/** 设置httpHeader */
	public void setHttpHeader(Map<String, String> httpHeader) {
		this.httpHeader = httpHeader;
	}

	/** 启动更新线程 */
	public void execute(String url) {
		// mUrl is replaced only by a non-empty value starting with "http" after trimming;
		// otherwise an earlier mUrl stays and run() logs and returns if it is still empty.
		if (!TextUtils.isEmpty(url) && url.trim().startsWith("http")) {
			mUrl = url;
		} else {
			Log.i(TAG, "execute url is null, actionType=" + actionType);
		}
		// While TransactionConf.isExitApp is set, no thread starts and the task never runs.
		// Otherwise each call starts a new thread, so calling execute twice runs the request twice
		// on the same fields.
		if (!TransactionConf.isExitApp) {
			new Thread(this).start();
		}
	}

	/** 请求网络并把结果交给Observer或Handler */
	public void run() {
		// Checked on the worker thread, so setExit(true) called after execute still stops the task
		// if it lands before the thread gets here.
		if(isExit()){
			return;
		}
		// Logged on the worker thread, so the caller of execute never sees it.
		if (TextUtils.isEmpty(mUrl) && !TransactionConf.isExitApp) {
			Log.e(TAG, "error URL NULL,actionType=" + actionType);
			return;
		}
		// parseType is asked on every run; a null answer keeps whatever setGsonType stored, so
		// either source can supply the type.
		Type type = parseType();
		if (type != null) {
			gsonType = type;
		}
		// Rebuilt on every run so that header, timeout and mode changes made after construction
		// take effect.
		initHttpApi(isSimpleMode);
		String jsonStr = requestHttp(mUrl);
		// Only parsing and delivery errors are caught here; an exception thrown by requestHttp or
		// requestMethod propagates out of run.
		try {
			handleResult(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "parse data Exception : " + e);
		}
	}

	/**
	 * 网络请求
	 * @return jsonStr
	 */
	protected String requestHttp(String... params) {
		// Only the first argument is used. An empty URL throws IllegalArgumentException unless the
		// app is exiting, in which case the empty string is returned.
		String url = params[0];
		String paramAction = "";
		String jsonStr = "";
		if (TextUtils.isEmpty(url)) {
			if (!TransactionConf.isExitApp) {
				paramAction = "error: AbsReTask URL IS NULL !! actionType=" + actionType;
				throw new IllegalArgumentException(paramAction);
			}
		} else {
			if (!isExit()) {
				// Parameters set through setParamData take precedence. Otherwise formatParamData's
				// map is stored in paramData and reused on later runs, unless it is null or empty,
				// in which case it is rebuilt each time.
				if (paramData == null || paramData.isEmpty()) {
					paramData = formatParamData();
				}
				if (debugMode) {
					Log.d(TAG, "url=" + url + ",\nparamData=" + paramData);
				}
				// When isExit is true, this call is skipped and the empty string is returned;
				// handleResult then delivers it as a plain String.
				jsonStr = requestMethod(url, paramData, timeout);
				if (debugMode) {
					Log.d(TAG, "result json : " + jsonStr);
				}
			}
		}
		return jsonStr;
	}

	/**
	 * 处理返回数据
	 * @param jsonStr
	 */
	public void handleResult(String jsonStr) throws Exception {
		// The subclass hook sees the raw string first. result stays that string unless gsonType is
		// set and parseData succeeds, so receivers must accept either a String or the parsed
		// object.
		handleResultJson(jsonStr);
		Object result = jsonStr;
		if (gsonType != null) {
			try {
				result = parseData(jsonStr, gsonType);
			} catch (Exception e) {
				// 解析失败时返回json字符串
				Log.e(TAG, "parse data Exception, return json String : " + e);
			}
		}

		// The two receivers are independent: if both are set, each gets the same object, the
		// Observer first and on this worker thread.
		if (mObserver != null) {
			mObserver.post(id, result);
		}
		if (mHandler != null) {
			sendToTarget(result);
		}
	}

	/**
	 * is result to handle jsonStr function
	 * @param result jsonBean or String
	 */
	public void sendToTarget(Object result) {
		// what is REQUEST_RESULT_CODE (-1), arg1 is the action type and arg2 the request id, so
		// one Handler can serve several tasks and tell them apart.
		Message msg = mHandler.obtainMessage(REQUEST_RESULT_CODE);
		msg.arg1 = actionType;
		msg.arg2 = id;
		msg.obj = result;
		msg.sendToTarget();
	}

	/**
	 * request jsonStr to handle jsonStr function
	 * @param jsonStr
	 */
	public void handleResultJson(String jsonStr) {

	}

	/**
	 * parse json function
	 * @param json
	 * @return 解析后的对象，失败时返回json字符串
	 */
	public Object parseData(String json, Type type) throws Exception {
		// If JSON is present but type is null, this throws IllegalArgumentException outside the
		// try unless the app is exiting. Empty JSON is logged and returned unchanged.
		Object result = json;
		String paramAction = "url=" + mUrl + ",actionType=" + actionType + ", json: " + json;
		if (!TextUtils.isEmpty(json) && type == null) {
			if (!TransactionConf.isExitApp) {
				Log.e(TAG, paramAction);
				throw new IllegalArgumentException("error parse Gson Type is null: " + paramAction);
			}
		}
		try {
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();

				Object parseObj = gson.fromJson(json, type);

				// A JsonBase result is returned even when isSuccess is false, but url and json are
				// attached only on success. Any other parsed type is dropped and the raw string
				// returned.
				if (parseObj != null && parseObj instanceof JsonBase) {
					JsonBase gsonObj = (JsonBase) parseObj;
					if (!gsonObj.isSuccess()) {
						// 请求失败
						Log.i(TAG, "request FAIL: " + gsonObj.getError() + paramAction);
					} else {
						gsonObj.setUrl(mUrl);
						gsonObj.setJson(json);
					}
					result = gsonObj;
				} else {
					Log.e(TAG, "parse data FAILED !!, return json String ");
				}
			} else {
				Log.e(TAG, "parse failed return json: " + json + "\nmUrl=" + mUrl);
			}
			return result;
		} catch (IllegalStateException exc) {
			Log.e(TAG, "parse data IllegalStateException : " + exc);
			exc.printStackTrace();
			String msg = exc.getMessage() + ": " + paramAction;
			QueueException.saveErrorLogToSD(exc, msg);
			throw new IllegalStateException(msg);
		} catch (Exception exc) {
			Log.e(TAG, "parse data Exception : " + exc);
			exc.printStackTrace();
			String msg = exc.getMessage() + ": " + paramAction;
			QueueException.saveErrorLogToSD(exc, msg);
			throw new Exception(msg);
		}
	}

	/** format ParamData */
	public abstract Map<String, T> formatParamData();

	/** http Method */
	public abstract String requestMethod(String url, Map<String, T> formatData, int timeout);

	/** parse Gson Type */
	public abstract Type parseType();

	/** 默认ParamData */
	public Map<String, String> getParamDataBase() {
		// Reads the token stored for this task's context and delegates to the static overload.
		String token = TransactionConf.getToken(mContext);
		return getParamDataBase(token);
	}

	/**
	 * Builds a new map on every call. The token key is added only for a non-empty token, so with
	 * no token the map is empty.
	 */
	public static Map<String, String> getParamDataBase(String token) {
		Map<String, String> paramData = new HashMap<String, String>();
		if (!TextUtils.isEmpty(token)) {
			paramData.put("token", token);
		}
		return paramData;
	}

	/**
	 * Each helper wraps its class in an anonymous TypeToken subclass, because TypeToken's
	 * constructor is protected. The resulting Type suits parseType or setGsonType.
	 */
	public static Type parseTypeBase() {
		return new TypeToken<GsonBase>() {
		}.getType();
	}

	public static Type parseIntType() {
		return new TypeToken<IntParser>() {
		}.getType();
	}

	public static Type parseStringType() {
		return new TypeToken<StringParser>() {
		}.getType();
	}

	public static Type parseLongType() {
		return new TypeToken<LongParser>() {
		}.getType();
	}

	public static Type parseFloatType() {
		return new TypeToken<FloatParser>() {
		}.getType();
	}

	public static Type parseDoubleType() {
		return new TypeToken<DoubleParser>() {
		}.getType();
	}
}
