/*
 * Runs one network request on its own thread and delivers the result. execute stores the url, but
 * only if it starts with "http", and starts a thread unless test mode is on. run takes the
 * response type from resolveType and builds an HttpApi, a PostApi when encrypted and a GetApi
 * otherwise. performRequest fills params from createParams when they are empty and gets the raw
 * json from the subclass's buildRequest. handleResponse parses that json with Gson and hands it to
 * the callback, the Handler or both. The static debugMode and offline flags are shared by every
 * task, and offline makes run return before any request.
 */
package lib.queue.transaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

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
 * 异步网络请求抽象类
 * <p>
 * The request runs in its own thread; the response json is parsed into
 * the type returned by {@link #resolveType()} when one is given.
 *
 * @param <T> request parameters type
 */
public abstract class RequestTask<T> implements Runnable {

    /**
     * status error
     */
    public final static int RESULT_ERROR = -1;

    public static final int RESULT_CODE_OK = 2000;
    public static final int RESULT_CODE_OTHER = 2001;

    private static final String TAG = "AbsReqTask";

    /**
     * the asynchronous request result callback
     */
    public ResponseHandler callback = null;

    /**
     * the asynchronous request handler for UI update in the UI thread
     */
    public Handler handler = null;

    /**
     * request url
     */
    public String url = null;

    /**
     * request action type
     */
    public int actionType = -1;

    /**
     * request result code, default value is {@code RESULT_ERROR}
     */
    public int resultCode = RESULT_ERROR;

    /**
     * parameters mapping
     */
    public Map<String, T> params = null;

    /**
     * connection or read timeout in milliseconds
     */
    public int timeout = TransactionService.DEFAULT_TIMEOUT;

    /**
     * if true the request is made with the encrypted (POST) api
     */
    boolean encrypted = false;

    /**
     * response object type
     */
    protected Type responseType = null;

    /**
     * context
     */
    public Context context;

    /**
     * These headers are handed to GetApi or PostApi in createApi, so a map set through setHeaders
     * is used from the next createApi call on.
     */
    Map<String, String> headers;
    /**
     * Shared by every task: it turns on the Log.d output of url, params and json in
     * performRequest, and it is passed to the api when createApi builds it.
     */
    static boolean debugMode = false;
    /**
     * Shared by every task: when true, run returns at once, with no request, callback or Handler
     * message, and performRequest returns "" without calling createParams.
     */
    static boolean offline = false;

    /**
     * Rebuilt by createApi, which run calls before each request, so it reflects the timeout,
     * headers and debugMode current at that moment.
     */
    protected HttpApi httpApi;

    /**
     * Callback and handler stay null here, so no result is delivered until setCallback or
     * setHandler is called.
     */
    public RequestTask(Context context, Map<String, String> headers) {
        this.context = context;
        this.headers = headers;
    }

    /**
     * the base class AbsReqTask Constructor
     *
     * @param context   Context params
     * @param urlParams request headers
     * @param handler   handler receiving the result
     */
    public RequestTask(Context context, Map<String, String> urlParams,
                       Handler handler) {
        this.context = context;
        this.handler = handler;
        // The map passed here is stored as the request headers, not as params.
        this.headers = urlParams;
    }

    public RequestTask(Context context, Map<String, String> urlParams,
                       ResponseHandler callback) {
        this.context = context;
        this.callback = callback;
        this.headers = urlParams;
    }

    public RequestTask(Context context, Map<String, String> headers, boolean encrypted) {
        this.context = context;
        this.headers = headers;
        this.encrypted = encrypted;
    }

    /**
     * Reads timeout, headers and debugMode at call time; because run calls this again just before
     * the request, setter changes made before execute still take effect.
     */
    public void createApi(boolean encrypt) {
        if (encrypt) {
            httpApi = new PostApi(context, headers, timeout, debugMode);
        } else {
            httpApi = new GetApi(context, headers, timeout, debugMode);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(ResponseHandler callback) {
        this.callback = callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
    public int getActionType() {
        return actionType;
    }

    public Type getResponseType() {
        return responseType;
    }

    public void setResponseType(Type responseType) {
        this.responseType = responseType;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        // Builds the api at once as well, although run rebuilds it from the encrypted flag anyway.
        createApi(this.encrypted);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        RequestTask.debugMode = debugMode;
    }

    public static boolean isOffline() {
        return offline;
    }

    public static void setOffline(boolean offline) {
        RequestTask.offline = offline;
    }

    public Map<String, T> getParams() {
        return params;
    }

    public void setParams(Map<String, T> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void execute(String url) {
        if (!TextUtils.isEmpty(url) && url.trim().startsWith("http")) {
            this.url = url;
        } else {
            Log.i(TAG, "execute url is null, actionType=" + actionType);
        }
        // In test mode no thread is started here.
        if (!TransactionConfig.testMode) {
            new Thread(this).start();
        }
    }

    /**
     * 实现此方法来创建RqeustTask的请求时的请求参数
     *
     * @return the request parameters
     */
    public abstract Map<String, T> createParams();

    /**
     * 必须实现此方法来返回解析json响应的类型
     */
    public abstract Type resolveType();

    /**
     * 执行请求并处理响应.
     */
    @Override
    public void run() {
        // Checked first, so an offline task neither calls back nor sends a Handler message.
        if (offline) {
            return;
        }
        // This exception is not caught and ends the worker thread; in test mode an empty url goes
        // on to performRequest, which then returns "".
        if (TextUtils.isEmpty(url) && !TransactionConfig.testMode) {
            throw new IllegalArgumentException("error URL NULL,actionType=" + actionType);
        }

        // A null from resolveType keeps any type given earlier through setResponseType rather than
        // clearing it.
        Type type = resolveType();
        if (type != null) {
            this.responseType = type;
        }

        // Response json data
        createApi(encrypted);
        // performRequest is outside the try, so its exceptions end the thread. Parsing and
        // callback errors are logged, then reported as RESULT_ERROR with null data.
        String json = performRequest(url);
        try {
            handleResponse(json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parse data Exception : " + e);
            resultCode = RESULT_ERROR;
            // If the exception came from the callback inside handleResponse, the callback is
            // called a second time here, now with null; a failure during this delivery is only
            // logged.
            try {
                if (callback != null) {
                    callback.onResponse(resultCode, null);
                }
                if (handler != null) {
                    sendResult(null);
                }
            } catch (Exception ex) {
                Log.e(TAG, "error result delivery Exception : " + ex);
            }
        }
    }

    /**
     * Sub thread executed URL request
     *
     * @param strUrl the request url
     * @return the request json data
     */
    protected String performRequest(String... strUrl) {
        // Only the first argument is used, so calling this with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String uri = strUrl[0];
        String json = "";

        if (!TextUtils.isEmpty(uri)) {
            if (isOffline()) {
                return "";
            }

            // 获取请求参数
            if (params == null || params.isEmpty()) {
                // createParams is called only when params is null or empty; its result is kept in
                // the field, so a later run reuses it, and params given through setParams are
                // never overwritten.
                params = createParams();
            }
            if (debugMode) {
                Log.d(TAG, "url=" + uri + ",\nparamData=" + params);
            }

            // Whatever the subclass returns becomes the raw json that handleResponse receives.
            json = buildRequest(uri, params, timeout);
            if (debugMode) {
                Log.d(TAG, "result json : " + json);
            }
        } else {
            // Outside test mode an empty url throws; in test mode the method returns "" without
            // any request.
            if (!TransactionConfig.testMode) {
                String msg = "error: AbsReTask URL IS NULL !! actionType=" + actionType;
                throw new IllegalArgumentException(msg);
            }
        }
        return json;
    }

    /**
     * 执行请求并返回响应的json数据.
     */
    public abstract String buildRequest(String strUrl, Map<String, T> param, int timeOut);

    /**
     * Handle the URI request result data (json)
     *
     * @param json result json
     */
    public void handleResponse(String json) throws Exception {
        // Hook that receives the raw json before any parsing; by default it does nothing.
        onPreProcess(json);
        Object dataRes = json;
        // Without a response type, the raw json string itself is delivered as the data.
        if (responseType != null) {
            // 转换json字符串为对象
            dataRes = parseJson(json, responseType);
        }

        // 回调结果特定的数据
        if (callback != null) {
            // When both are set, the callback gets the object first and the Handler then receives
            // the same object.
            callback.onResponse(resultCode, dataRes);
        }

        if (handler != null) {
            sendResult(dataRes);
        }
    }

    /**
     * called with the raw result json before it is parsed
     * @param json
     */
    public void onPreProcess(String json){}

    /**
     * post the result data in UI thread
     *
     * @param result result data which parsed
     */
    public void sendResult(Object result) {
        // Every message has what set to RESULT_ERROR (-1); receivers tell results apart by arg1
        // (action type) and arg2 (result code), with the parsed data in obj.
        Message msg = handler.obtainMessage(RESULT_ERROR);
        msg.arg1 = actionType;
        msg.arg2 = resultCode;
        msg.obj = result;
        msg.sendToTarget();
    }

    /**
     * 解析json为指定的类型
     *
     * @param json   json data
     * @param parser the type to parse to
     * @return the parsed object, or the json string if it could not be parsed
     */
    public Object parseJson(String json, Type parser) throws Exception {
        // Starts as the json string, which is returned unchanged when json is empty or when Gson
        // yields null or a type other than JsonBase.
        Object result = json;
        String detail = "url=" + url + ",actionType=" + actionType + ", json: " + json;
        if (!TextUtils.isEmpty(json)) {
            // Non-empty json with no type throws outside test mode.
            if (parser == null && !TransactionConfig.testMode) {
                Log.e(TAG, detail);
                throw new IllegalArgumentException("error parse Gson Type is null: "
                        + detail);
            }
            try {
                Gson gson = new Gson();
                Object obj = gson.fromJson(json, parser);
                if (obj != null && obj instanceof JsonBase) {
                    JsonBase rep = (JsonBase) obj;
                    // An unsuccessful JsonBase is still returned, but without url and json filled
                    // in, so only successful replies carry them.
                    if (!rep.isSuccess()) {
                        Log.i(TAG, "request FAIL: " + rep.getError() + detail);
                    } else {
                        rep.setUrl(url);
                        rep.setJson(json);
                    }
                    result = rep;
                } else {
                    Log.e(TAG, "parse data FAILED !!, return json String ");
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "parse data IllegalStateException : " + e);
                e.printStackTrace();
                detail = e.getMessage() + ": " + detail;
                QueueException.saveErrorLogToSD(e, detail);
                throw new IllegalStateException(detail);
            } catch (Exception e) {
                Log.e(TAG, "parse data Exception : " + e);
                e.printStackTrace();
                detail = e.getMessage() + ": " + detail;
                QueueException.saveErrorLogToSD(e, detail);
                throw new Exception(detail);
            }
        } else {
            detail = "parse failed return json: " + json + "\nmUrl=" + url;
            Log.e(TAG, detail);
        }
        return result;
    }


    public Map<String, String> getDefaultParams() {
        // Returns a map that holds only "token", or an empty map when TransactionConfig has no
        // token.
        return tokenParams(TransactionConfig.getToken(context));
    }

    /**
     * 创建一个含有token的请求参数
     */
    public static Map<String, String> tokenParams(String value) {
        // A new mutable map on each call, so callers may add more parameters to it.
        Map<String, String> urlParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(value)) {
            urlParams.put("token", value);
        }
        return urlParams;
    }


    /**
     * Each of these helpers builds an anonymous TypeToken subclass so that Gson gets the full
     * Type, which can then be passed to setResponseType or returned from resolveType.
     */
    public static Type typeOfGsonBase() {
        return new com.google.gson.reflect.TypeToken<GsonBase>() {
        }.getType();
    }

    public static Type typeOfIntParser() {
        return new com.google.gson.reflect.TypeToken<IntParser>() {
        }.getType();
    }

    public static Type typeOfStringParser() {
        return new com.google.gson.reflect.TypeToken<StringParser>() {
        }.getType();
    }

    public static Type typeOfLongParser() {
        return new com.google.gson.reflect.TypeToken<LongParser>() {
        }.getType();
    }

    public static Type typeOfFloatParser() {
        return new com.google.gson.reflect.TypeToken<FloatParser>() {
        }.getType();
    }

    public static Type typeOfDoubleParser() {
        return new com.google.gson.reflect.TypeToken<DoubleParser>() {
        }.getType();
    }
}
