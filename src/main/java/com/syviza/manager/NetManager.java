/*
 * Runs HTTP GET and POST requests on background threads and reports each result either to a
 * caller-supplied NetObserver or, through excuteNetAsyncBase, as an Android Message sent to a
 * Handler. The base method checks connectivity and arguments, then wraps the Handler in an
 * observer. That observer parses the JSON body with Gson into the requested type and handles an
 * invalid-token error. It then sends a message whose arg1 flags parse success, whose arg2 carries
 * the request id and whose obj carries the parsed object. excuteNetAsync picks the POST or GET
 * worker by method, and each worker calls the observer from its finally block.
 * startTransactionService separately hands a TransactionBundle to a queue service.
 */
package com.syviza.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syviza.interfaces.NetObserver;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.NetTransaction;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.lang.reflect.Type;
import java.util.Map;

import lib.queue.transaction.HttpApi;
import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueException;
import lib.queue.transaction.QueueResponce;
import lib.queue.transaction.TransactionBundle;
import lib.queue.transaction.TransactionState;
import lib.queue.transaction.gson.GsonError;
import lib.queue.transaction.gson.JsonBase;

/**
 * 网络请求简化，并添加一些其他逻辑
 * 
 */
public class NetManager {

	protected static final String TAG = "NetManager";

	/**
	 * Placed in Message.arg1 when the body was parsed into the requested type; arg1 stays 0 when
	 * offline, on a null response, an empty body or a parse failure.
	 */
	public static final int GSON_PARSE_SUCCESS = 1;

	/**
	 * Forwards with needParse true, so gsonType must be non-null whenever the device is online.
	 */
	public static boolean excuteNetAsyncBase(final Context context, final HttpApi.ReqMethod method, final String url, final Map<String, String> paramMap,
			final Handler handler, final int requestCode, final Type gsonType, final int requestId, final int timeoutSecond, final boolean debug) {
		return excuteNetAsyncBase(context, method, url, paramMap, handler, requestCode, gsonType, requestId, true, timeoutSecond, debug);
	}

	/**
	 * 基础网络请求，直接回调通用回调接口，实现简单
	 * 
	 * 
	 * @param timeoutSecond
	 *            请求超时设置
	 * @param method
	 *            请求 的方法，目前支持get、post两种请求
	 * @param url
	 *            请求url
	 * @param paramMap
	 *            url 参数Map
	 * @param handler
	 *            Handler
	 * 
	 * @param requestCode
	 *            进行回调处理的请求响应码
	 * @param gsonType
	 *            gson 解析的类型
	 * @param requestId
	 *            请求的标识
	 * @param needParse
	 *            是否需要进行gson解析，默认情况下进行解析
	 * @param debug
	 *            调试信息打印开关
	 * @return 是否执行成功
	 */
	public static boolean excuteNetAsyncBase(final Context context, final HttpApi.ReqMethod method, final String url, final Map<String, String> paramMap,
			final Handler handler, final int requestCode, final Type gsonType, final int requestId, final boolean needParse, final int timeoutSecond,
			final boolean debug) {
		boolean excuteSuccess = true;
		// Offline, the Handler still gets one message with arg1 0, arg2 the requestId and no obj,
		// so callers can treat it like a failed request; nothing is started and false is returned.
		if (!NetWork.isConnected(context)) {
			Log.w(TAG, "failed : no network !! ");
			if (handler != null) {
				Message msg = handler.obtainMessage(requestCode);
				msg.arg1 = 0;
				msg.arg2 = requestId;
				msg.sendToTarget();
			}
			Log.e(TAG, "Not Net work, request end !! ");
			excuteSuccess = false;
		} else {

			// These argument checks run only when online, so a bad url or missing gsonType is not
			// reported while offline.
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("The url can not NULL ! ");
			}

			// With needParse false a null gsonType is allowed, but a non-null gsonType is still
			// used for parsing below.
			if (needParse && gsonType == null) {
				throw new IllegalArgumentException("The gsonParseType can not NULL ! ");
			}

			// onPost runs on the worker thread started by the POST or GET method, so sending a
			// Message is how the result reaches the Handler's thread.
			NetObserver netObserver = new NetObserver() {
				@Override
				public void onPost(int id, QueueResponce res, Throwable throwable, Object excuteParams) {

					int msgWhat = 0;
					Object gsonParserResult = null;
					String reqParam = method.toString() + ", url: " + url + ", params: " + paramMap;

					if (res != null) {
						String json = res.getJson();

						// 此处对请求成功的响应进行GSON解析
						if (!TextUtils.isEmpty(json) && gsonType != null) {
							Gson gson = new Gson();
							try {
								// For example, JSON that matches gsonType gives arg1 1 and obj the
								// parsed object, while malformed JSON leaves arg1 0 and obj null.
								gsonParserResult = gson.fromJson(json, gsonType);
								msgWhat = GSON_PARSE_SUCCESS;
							} catch (Throwable t) {
								// Parse failures are logged and saved with the raw JSON but not
								// rethrown; the Handler still receives a message with arg1 0.
								Log.e(TAG, "Throwable: excute http " + method + ", " + t + ", \ngsonType=" + gsonType + ", reqParam: " + reqParam
										+ ", \njson: " + json);
								t.printStackTrace();
								QueueException.saveErrorLogToSD(t, "json: " + json);
							}
						} else {
							Log.w(TAG, "excute json is null, reqParam: " + reqParam + ", res: " + res);
						}

					} else {
						Log.w(TAG, "excute QueueResponce is null, reqParam: " + reqParam);
					}

					// A null paramMap is treated as carrying no token.
					boolean hasToken = paramMap != null && paramMap.containsKey("token");
					logi(debug, "PARSE excute http " + reqParam + "" + ", \n Handle requestCode= " + requestCode + ", msg.arg1(success)=" + msgWhat
							+ ",msg.arg2(id)=" + id + ", \nParser gsonType: " + gsonType + ", \nResult parser: " + gsonParserResult + ", hasToken: "
							+ hasToken);

					// Only requests sent with a token parameter whose result parsed into a
					// JsonBase are checked for an invalid token.
					if (hasToken && gsonParserResult != null && gsonParserResult instanceof JsonBase) {
						JsonBase jsonBase = (JsonBase) gsonParserResult;

						GsonError error = jsonBase.getError();

						if (SlimAuth.checkTokenInValid(error)) {
							Log.w(TAG, "The token is invalid !! ");
							TransactionState transactionState = new TransactionState();
							transactionState.setError(jsonBase.getError());
							// The alert gets the error through a TransactionState, and the error
							// is then cleared on the parsed object, so the Handler receives the
							// result without it.
							SlimAuth.alertTokenInvalidIfNeed(context, null, transactionState);

							// 调用后置为NULL
							jsonBase.setError(null);
						}
					}

					if (handler != null) {
						Message msg = handler.obtainMessage(requestCode);
						msg.arg1 = msgWhat;
						// id is the requestId handed down through excuteNetAsync to the worker,
						// which passes it back to onPost.
						msg.arg2 = id;
						msg.obj = gsonParserResult;
						msg.sendToTarget();
					} else {
						Log.w(TAG, "The handler is null !! ");
					}
				}
			};
			// excuteParams is null here; the return is what the POST or GET method reports about
			// starting the request.
			excuteSuccess = excuteNetAsync(context, method, requestId, url, paramMap, netObserver, null, timeoutSecond, debug);
		}
		return excuteSuccess;
	}

	/**
	 * Maps a NetTransaction onto the general form: typeId becomes the request id, data the
	 * parameters, and remark the excuteParams echoed back to the observer.
	 */
	public static boolean excuteNetAsync(final Context context, final NetTransaction netTransaction, final NetObserver netObserver,
			final int timeoutSecond) {
		return excuteNetAsync(context, netTransaction.getMethod(), netTransaction.getTypeId(), netTransaction.getUrl(), netTransaction.getData(),
				netObserver, netTransaction.getRemark(), timeoutSecond, netTransaction.isDebug());
	}

	public static boolean excuteNetAsync(final Context context, final HttpApi.ReqMethod method, final int requestId, final String url,
			final Map<String, String> paramMap, final NetObserver netObserver, final String excuteParams, final int timeoutSecond, final boolean debug) {
		boolean excuteSuccess = true;
		// Only post and get are accepted; any other method throws IllegalArgumentException before
		// a thread is started.
		if (method == HttpApi.ReqMethod.post) {
			excuteSuccess = excutePostAsync(context, url, paramMap, requestId, netObserver, excuteParams, timeoutSecond, debug);
		} else if (method == HttpApi.ReqMethod.get) {
			excuteSuccess = excuteGetAsync(context, url, paramMap, requestId, netObserver, excuteParams, timeoutSecond, debug);
		} else {
			throw new IllegalArgumentException("HttpMethod is invalid !! ");
		}
		return excuteSuccess;
	}

	/**
	 * 执行后台的post请求
	 * 
	 * @return 是否已启动请求
	 */
	public static boolean excutePostAsync(final Context context, final String url, final Map<String, String> paramMap, final int requestId,
			final NetObserver netObserver, final String excuteParams, final int timeoutSecond, final boolean debug) {
		boolean excuteSuccess = true;
		// Offline this returns false without starting a thread, so the observer is not called.
		if (!NetWork.isConnected(context)) {
			excuteSuccess = false;
			return excuteSuccess;
		}

		// POST needs a non-null parameter map; this throws in the caller's thread, not the worker.
		if (paramMap == null) {
			throw new IllegalArgumentException("Http Post param cannot null !! ");
		} else {
			// 启动线程进行网络访问
			new Thread(new Runnable() {

				@Override
				public void run() {
					StringBuffer msgSb = new StringBuffer("url: " + url + ", paramMap: " + paramMap);

					// A new NetTask is built per request with the HTTP headers read from the auth
					// helper at that moment.
					NetTask task = new NetTask(context, SlimAuth.getHttpHeader(context), timeoutSecond, debug);

					QueueResponce res = null;
					Throwable throwable = null;
					try {
						res = task.doPostOrThrowable(url, paramMap, debug);
					} catch (Throwable t) {
						throwable = t;
						msgSb.append(", Throwable: " + t.getMessage());

						t.printStackTrace();
						QueueException.saveErrorLogToSD(t, msgSb.toString());

						Log.e(TAG, "POST Throwable: " + msgSb.toString());
					} finally {
                        // The observer is called once per request: with the response and a null
                        // throwable on success, or a null response and the caught throwable on
                        // failure.
                        logd(debug, "POST result msg: " + msgSb + ", requestId= " + requestId + ", QueueResponce: " + res);

						if (netObserver != null) {
							netObserver.onPost(requestId, res, throwable, excuteParams);
						}
					}
				}
			}).start();
		}
		return excuteSuccess;
	}

	/**
	 * 执行后台的get请求，并异步回调
	 * 
	 * @return 是否已启动请求
	 */
	public static boolean excuteGetAsync(final Context context, final String url, final Map<String, String> paramMap, final int requestId,
			final NetObserver netObserver, final String excuteParams, final int timeoutSecond, final boolean debug) {
		boolean excuteSuccess = true;
		// This returns true once the thread is started, even when offline; a failed request
		// reaches the caller only through onPost.
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer msgSb = new StringBuffer("url: " + url + ", paramMap: " + paramMap);
				NetTask task = new NetTask(context, SlimAuth.getHttpHeader(context), timeoutSecond);
				QueueResponce res = null;
				Throwable throwable = null;
				try {
					// paramMap is not checked for null here and is passed to the GET call as
					// given.
					res = task.doGetOrThrowable(url, paramMap, debug);
				} catch (Throwable t) {
					throwable = t;
					msgSb.append(", Throwable: " + t.getMessage());
					t.printStackTrace();
					QueueException.saveErrorLogToSD(t, msgSb.toString());

					Log.e(TAG, "GET Throwable: " + msgSb.toString());
				} finally {
					logd(debug, "GET result msg: " + msgSb + ", requestId= " + requestId + ", QueueResponce: " + res);
					if (netObserver != null) {
						netObserver.onPost(requestId, res, throwable, excuteParams);
					}
				}

			}
		}).start();
		return excuteSuccess;
	}

	/**
	 * 启动事务处理Service，事务数据放在 {@link TransactionBundle } 中传入
	 * 
	 * @return 是否已启动
	 */
	public static boolean startTransactionService(final Context context, final TransactionBundle bundle) {
		boolean excuteSuccess = true;
		if (!NetWork.isConnected(context)) {
			excuteSuccess = false;
			return excuteSuccess;
		} else {
			// The service is started from a new thread, so true only means the device was online,
			// not that the service started.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent("lib.queue.transaction.service");
					// Restricting the intent to this app's package makes the action resolve only
					// to a service inside the app.
					intent.setPackage(context.getPackageName());
					intent.putExtra("intent_extra_bundle", bundle);
					context.startService(intent);
				}
			}).start();
			return excuteSuccess;
		}
	}

	/**
	 * Writes at debug level only when the per-request debug flag is set.
	 */
	private static void logd(boolean debug, String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Gated by the same flag and also writes at debug level.
	 */
	private static void logi(boolean debug, String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
