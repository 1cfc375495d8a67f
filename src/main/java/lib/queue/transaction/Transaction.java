/*
 * Runs one HTTP request, described either by a TransactionBundle or by explicit arguments, and
 * records its outcome. run builds a GET or POST request task and points it at url, with dataType
 * as the response type and this object as the callback. It then hands the task to prepareRequest,
 * which checks the URL, the cancel flag and test mode, manages the token entry of the data map for
 * POST, and executes. onResult copies any error and JSON into state, stores the result and passes
 * it to dispatchResult. notifyListener is a separate call that forwards the stored result to the
 * listener.
 */
package lib.queue.transaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.Map;

import lib.queue.transaction.gson.GsonError;
import lib.queue.transaction.gson.JsonBase;

public class Transaction extends BaseTransaction implements Runnable, ResponseHandler {
	private static final String TAG = "SlimTransaction";

	public interface ResultListener {
		public void onTransactionResult(int actionType, int actionId, Object data);
	}

	public static final String SERVICE_NAME = "lib.queue.transaction.service";

	/**
	 * Every constructor except the full one sets this to -1. It is passed to each request as its
	 * result code and, together with actionType, identifies the request in isSameRequest.
	 */
	protected int id = -1;
	protected int actionType = 0;
	protected int serviceId = 0;
	protected String url = "";
	protected String remark = "";

	protected ResultListener listener;

	protected String action = null;

	/**
	 * Set from the "token" entry of data at construction; prepareRequest fills it from
	 * TransactionConfig when it is empty and a POST needs a token.
	 */
	protected String token = null;
	protected boolean useToken = true;

	/**
	 * Volatile so that a cancel call from another thread is seen by the thread running run;
	 * prepareRequest reads it just before the task would execute.
	 */
	protected volatile boolean cancelled = false;

	protected HttpApi.ReqMethod method = HttpApi.ReqMethod.post;

	protected Map<String, String> params = null;
	protected Map<String, String> data = null;

	protected TransactionState state;
	protected Object result = null;

	/**
	 * When true, error code "003" in onResult throws instead of being added to the error message.
	 */
	boolean strict = false;

	protected Context context;

	protected Type dataType = null;
	TransactionBundle bundle;

	/**
	 * Copies every field from the bundle with id -1 and keeps the bundle itself, so getBundle and
	 * TransactionManager.setIntentExtra can return it later.
	 */
	public Transaction(Context context, int serviceId, TransactionBundle bundle) {
		this(context, serviceId, bundle.getActionType(), -1, bundle.getUrl(), bundle.getAction(), bundle.getRemark(),
				bundle.getMethod(), bundle.isUseToken(), bundle.getDataType(), bundle.getParams(), bundle.getData());
		this.bundle = bundle;
	}

	public Transaction(Context context, int serviceId, int actionType, String url, Type dataType,
			Map<String, String> params, Map<String, String> data) {
		// Defaults to POST with token use on and with no action or remark.
		this(context, serviceId, actionType, -1, url, null, null, HttpApi.ReqMethod.post, true, dataType, params, data);
	}

	public Transaction(Context context, int serviceId, int actionType, HttpApi.ReqMethod method, Type dataType,
			Map<String, String> params, Map<String, String> data) {
		// Leaves url null, so run throws IllegalArgumentException in prepareRequest unless setUrl
		// is called first or test mode is on.
		this(context, serviceId, actionType, -1, null, null, null, method, true, dataType, params, data);
	}

	public Transaction(Context context, int serviceId, int actionType, int id, String url, String action,
			String remark, HttpApi.ReqMethod method, boolean useToken, Type dataType, Map<String, String> params,
			Map<String, String> data) {
		this.context = context;
		this.id = id;
		this.actionType = actionType;
		this.url = url;
		this.serviceId = serviceId;
		this.remark = remark;
		this.action = action;
		this.state = new TransactionState();
		this.useToken = useToken;
		this.method = method;
		this.dataType = dataType;
		this.params = params;
		this.data = data;
		// A token already present in data becomes this transaction's token, and with useToken on,
		// prepareRequest leaves that entry unchanged.
		if (data != null) {
			this.token = data.get("token");
		}
	}

	@Override
	public String toString() {
		return "serviceId=" + serviceId + ", action=" + action + ", id=" + id + ", url=" + url + ", remark=" + remark
				+ ", requestMethod= " + method + "\n State: " + state + "\n result: " + result;
	}

	public TransactionBundle getBundle() {
		return bundle;
	}

	public void setBundle(TransactionBundle bundle) {
		this.bundle = bundle;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Type getDataType() {
		return dataType;
	}

	public void setDataType(Type dataType) {
		this.dataType = dataType;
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

	public void setId(int id) {
		this.id = id;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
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

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isUseToken() {
		return useToken;
	}

	public void setUseToken(boolean useToken) {
		this.useToken = useToken;
	}

	/**
	 * Runs run on a new thread, so prepareRequest, including any exception it throws, happens off
	 * the caller's thread.
	 */
	public void start15() {
		new Thread(this).start();
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {

		RequestTask<String> postTask;

		// Any method other than get, null included, takes the POST path.
		if (method == HttpApi.ReqMethod.get) {
			postTask = buildGetRequest();
		} else {
			postTask = buildPostRequest();
		}

		postTask.setUrl(url);
		postTask.setResponseType(dataType);

		// This transaction is registered as the task's callback before prepareRequest can execute
		// the task.
		postTask.setCallback(this);
		prepareRequest(postTask);
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public PostRequest buildPostRequest() {
		// The params map is handed to the request at construction and createParams returns null;
		// the data map is attached later in prepareRequest.
		PostRequest postTask = new PostRequest(context, this.params) {

			@Override
			public Type resolveType() {
				return getResponseType();
			}

			@Override
			public Map<String, String> createParams() {
				return null;
			}

		};
		postTask.setResultCode(this.id);
		postTask.setActionType(actionType);

		return postTask;
	}

	public GetRequest buildGetRequest() {
		GetRequest getRequest = new GetRequest(context, this.params) {

			@Override
			public Type resolveType() {
				return getResponseType();
			}
		};
		getRequest.setResultCode(this.id);
		getRequest.setActionType(actionType);
		return getRequest;
	}

	public void setRequestMethod(HttpApi.ReqMethod method) {
		this.method = method;
	}

	public void prepareRequest(RequestTask<String> postTask) {
		// A null or empty url throws unless test mode is on; in test mode the method returns
		// without sending.
		if (TextUtils.isEmpty(url)) {
			if (!TransactionConfig.testMode) {
				throw new IllegalArgumentException("## post data is null !!" + url);
			}
			return;
		}

		// A cancelled transaction, or any transaction in test mode, stops here after logging, so
		// no request is executed.
		if (cancelled || TransactionConfig.testMode) {
			Log.i(TAG, " stop request action: " + action + ", url: " + url);
			return;
		}

		// Token handling applies only to POST; a GET sends data as it stands.
		if (method == HttpApi.ReqMethod.post) {
			if (data != null) {
				// With useToken off, any token entry is removed from the data map in place, not
				// from a copy.
				if (!useToken) {// for those request not use token.

					if (data.containsKey("token")) {
						data.remove("token");
						Log.i(TAG, "remove the not need token");
					}
				} else {

					if (RequestTask.isDebugMode()) {
						Log.d(TAG, "data: " + data);
					}

					// An existing token entry is kept. Otherwise the token field is used, falling
					// back to TransactionConfig.getToken, and an empty value throws outside test
					// mode. Example: with the field null and a stored preference present, that
					// value is cached in the field and put into data.
					if (!data.containsKey("token")) {
						if (TextUtils.isEmpty(token)) {
							token = TransactionConfig.getToken(context);
						}
						if (TextUtils.isEmpty(token) && !TransactionConfig.testMode) {
							throw new IllegalArgumentException("error: post token must be set,url:" + url);
						}
						Log.i(TAG, "need to add token");
						data.put("token", this.token);
					}
				}

			} else if (!TransactionConfig.testMode) {
				throw new IllegalArgumentException("## post data is null !!" + url);
			}
		}

		// data is attached as the request parameters for both methods; params was already given to
		// the task's constructor.
		postTask.setParams(data);
		postTask.execute(url);
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	@Override
	public void onResult(int code, Object jsonObject) {
		JsonBase json = null;
		if (jsonObject instanceof JsonBase) {
			json = (JsonBase) jsonObject;
		}
		TransactionConfig.logVerbose(TAG, "POST: action = " + action);
		if (json != null) {

			GsonError errorObj = json.getError();
			boolean success = json.isSuccess();
			TransactionConfig.logInfo(TAG, "post state : " + state);

			// Error code "003" marks bad arguments. Strict mode throws; otherwise the URL and data
			// are added to the server message, so "missing field" becomes "missing field, Illegal
			// Argument: <url>, param data: {a=1}".
			if (!success && errorObj != null && "003".equals(errorObj.getCode())) {
				String msg = "Illegal Argument: " + url + ", param data: " + data;
				if (this.strict) {
					throw new IllegalArgumentException(msg);
				} else {
					errorObj.setMessage(errorObj.getMessage() + ", " + msg);
				}
			}

			// Runs for every JsonBase response, whether it succeeded or not.
			this.state.setError(errorObj);
			this.state.setJson(json.getJson());

		}

		// The result is stored before dispatchResult is called, so getResult already returns it at
		// that point.
		setResult(jsonObject);

		dispatchResult(code, jsonObject);
	}

	public ResultListener getListener() {
		return listener;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * onResult does not call this; it must be invoked separately to deliver actionType, id and the
	 * stored result, and it does nothing when no listener is set.
	 */
	public void notifyListener() {
		if (listener != null) {
			listener.onTransactionResult(actionType, id, result);
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Two transactions match when actionType and id are both equal; a null argument throws
	 * NullPointerException inside the try and yields false.
	 */
	public boolean isSameRequest(Transaction tran) {
		boolean result = false;
		try {
			result = this.actionType == tran.getActionType() && this.id == tran.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean isStrict() {
		return strict;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

}
