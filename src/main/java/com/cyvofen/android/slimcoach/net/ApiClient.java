/*
 * Builds, queues and interprets Volley requests whose response body Gson maps into a given class,
 * and reports the outcome to a callback. request is the one path to the network: it creates a
 * GsonRequest, treats a BaseJsonBean with success 1 as success, and turns server-reported or
 * network errors into error info that is toasted, logged and passed on as a failure. The three
 * cache-aware methods read a disk cache entry of the form {time, response}, keyed by URL and
 * parameters. They decide whether to hand that entry over through onCachedJson and whether to
 * still go to the network, then call dispatchRequest, which writes fresh successful results back
 * under the same key. The queue and the disk cache come from ApiClient2.
 */
package com.cyvofen.android.slimcoach.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.biz.base.ApiErrorHandler;
import com.cyvofen.android.slimcoach.exception.ParamException;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送Api请求
 */
public class ApiClient<T> extends ApiClient2 {
    public static final String TAG2 = ApiClient2.class.getSimpleName();
    /**
     * Read once when the class loads, then used by every request callback for toasts, error
     * building and logging.
     */
    private static Context appContext = AppRoot.getContext();
    /**
     * One Gson per client; it re-serializes server error objects and turns results into JSON for
     * the cache.
     */
    private Gson gson = new Gson();

    /**
     * Protected, so instances come only from this class, its subclasses or the same package.
     */
    protected ApiClient(){
    }

    /**
     * Tags the request only when a tag is given; an untagged request can never be matched by
     * cancelRequests.
     */
    @Override
    public <T> void addRequest(final Request<T> request, final Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }

    @Override
    public void cancelRequests(final Object tag) {
        // A null tag is ignored because Volley's cancelAll rejects null.
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * 发送Api请求
     *
     * @param url    请求地址
     * @param params 请求参数
     */
    public void requestDefault(final String url , final Map<String, String> params, final Class<?> responseClass, final SimpleCallback<T> callback)
    {
        // 6000 ms first timeout and 2 retries at Volley's default multiplier of 1, so the timeout
        // doubles on each attempt: 6000, 12000, then 24000 ms, three attempts at most.
        request(url, params, new DefaultRetryPolicy(6000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), responseClass, callback);
    }

    /**
     * Passes straight to requestDefault, so it uses the same retry policy.
     */
    public void requestBean(final String url, final Map<String, String> params, final Class<?> responseClass, final SimpleCallback<T> callback) {
        requestDefault(url, params, responseClass, callback);
    }

    /**
     * The caller supplies the retry policy in place of the 6000 ms, 2-retry default.
     */
    public void requestBeanWithRetry(final String url, final Map<String, String> params, final RetryPolicy policy, final Class<?> responseClass, final SimpleCallback<T> callback) {
        request(url, params, policy, responseClass, callback);
    }

    /**
     * 发送Api请求
     *
     * @param url    请求地址
     * @param params 请求参数
     */
    public void request(final String url, final Map<String, String> params, final RetryPolicy policy, final Class<?> responseClass, final SimpleCallback<T> callback)
    {
        // An empty URL fails before anything is queued; the ParamException is wrapped in an
        // unchecked RuntimeException because this method declares no checked exceptions.
        if (TextUtils.isEmpty(url))
        {
            throw new RuntimeException(new ParamException("url不能为空"));
        }
        LogUtils.debug(TAG2, "url is " + url);
        LogUtils.debug(TAG2, "params is " + (params == null ? null : new JSONObject(params).toString()));

        // Serialized once so both listeners below report the same parameter string.
        final String paramsJson = NumberUtils.mapToJson(params);
        // GsonRequest sends a GET when params is null and a POST with params as the form body
        // otherwise; the listeners below run when Volley delivers the result.
        GsonRequest request = new GsonRequest(appContext, url, params, responseClass, new Response.Listener<T>()
        {
            @Override
            public void onResponse(T response)
            {
                // A null parsed body, for example from an empty response, counts as a failure and
                // shows no toast.
                if (response != null)
                {
                    logResponse(url, params, response.toString());
                    // Only BaseJsonBean responses carry a success flag; any other response class
                    // is reported to the caller as a failure even when it parsed.
                    if (response instanceof BaseJsonBean) {
                        BaseJsonBean base = (BaseJsonBean)response;

                        int success = base.getSuccess();
                        // Exactly 1 means success; any other value takes the error path.
                        if (1 == success) {
                            callback.onResult(true, response, false);
                        } else {
                            // The error object is round-tripped through Gson into a JSONObject for
                            // ApiErrorHandler; if parsing fails, err stays null and is passed on
                            // as null.
                            String error    =   gson.toJson(base.getError());
                            JSONObject err = null;
                            try {
                                err = new JSONObject(error);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Fully qualified because this package has its own ErrorInfo class,
                            // which the error listener below uses.
                            com.cyvofen.android.slimcoach.biz.base.ErrorInfo errorInfo = ApiErrorHandler.buildErrorInfo(appContext, err);
                            ToastUtil.showCenterToast(errorInfo.getMessage());

                            ApiErrorHandler.logAndReportError(appContext, url, paramsJson, errorInfo);

                            // The result is null for server-reported errors, and forceLogout is
                            // passed through from the error info.
                            callback.onResult(false, null, errorInfo.isForceLogout());
                        }
                    } else {
                        callback.onResult(false, null, false);
                    }

                } else {
                    callback.onResult(false, null, false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The caller learns of the failure first; the classification below only drives
                // logging and toasts.
                callback.onResult(false, null, false);

                ErrorInfo errorInfo = NetworkErrorHandler.buildErrorInfo(appContext, error);
                NetworkErrorHandler.logError(appContext, url, paramsJson, errorInfo);

                // Timeout, no response, no connection and auth failure show a toast; parse and
                // other errors stay silent; a server error shows one unless its HTTP status is
                // 504. Example: a ServerError with status 500 shows the server_error text, and one
                // with 504 shows nothing.
                if (errorInfo.getType() != ErrorInfo.TYPE_PARSE_ERROR
                        && errorInfo.getType() != ErrorInfo.TYPE_OTHER
                        && errorInfo.getType() != ErrorInfo.TYPE_SERVER_ERROR) {
                    ToastUtil.showCenterToast(errorInfo.getMessage());
                } else if (errorInfo.getType() == ErrorInfo.TYPE_SERVER_ERROR && errorInfo.getStatusCode() != 504) {
                    ToastUtil.showCenterToast(errorInfo.getMessage());
                }

            }
        });
        // Set after construction and before queueing, while the request has not yet been sent.
        request.setRetryPolicy(policy);

        // The enqueue time in milliseconds is the tag, so cancelRequests matches this request only
        // when given an equal Long.
        addRequest(request, System.currentTimeMillis());
    }


    /**
     * 输出请求日志信息
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param response 响应结果
     */
    public static void logResponse(final String url, final Map<String, String> params, final String response) {
        // Builds a block framed by separator lines that holds the URL, the parameters as JSON and
        // the response's toString, then writes it through LogUtils.error.
        StringBuilder sb = new StringBuilder();
        sb.append("访问地址：");
        sb.append("url = ");
        sb.append(url);
        sb.append("\n");
        sb.append("请求参数：");
        sb.append(params == null ? null : new JSONObject(params).toString());
        sb.append("\n");
        sb.append("响应结果：");
        sb.append(response);

        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("===========================================");
        builder.append("\n");
        builder.append(sb);
        builder.append("\n");
        builder.append("===========================================");
        builder.append("\n");

        LogUtils.error(appContext, TAG2, builder.toString(), null);
    }

    /**
     * 使用缓存发送请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param keyFlag      缓存key的标志
     * @param callback     结果回调
     */
    public void requestWithCache(final String url, final Map<String, String> params, final boolean useCache, final boolean keyFlag,
            final long localTime, final long serverTime, final Class<T> responseClass, final ResultCallback<T> callback) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(new ParamException("url不能为空"));
        }

        // The same key is used to read here and to write in dispatchRequest, so the URL, the
        // serialized parameters and keyFlag must all match for a hit.
        final String cacheKey = NumberUtils.buildCacheKey(url, NumberUtils.mapToJson(params), keyFlag);
        // True only when the caller's local timestamp equals the server's; that marks cached data
        // as current, and any difference makes the entry a candidate for eviction.
        boolean reachServerTime = localTime == serverTime?true:false;

        // With useCache false the cache is neither read nor written; the request still goes out.
        if (useCache) {
            JSONObject cache = null;
            if (cacheKey != null) {
                cache = getDiskCache().getJson(cacheKey);
            }

            long time = 0L;
            JSONObject response = null;
            if (cache != null) {
                try {
                    // Entries have the {time, response} shape that dispatchRequest writes; optLong
                    // returns 0 for a missing time, and the time > 0 check below then rejects the
                    // entry.
                    time = cache.optLong("time");
                    response = cache.optJSONObject("response");

                    // Only entries whose time is not in the future are checked for eviction.
                    if (response != null && time <= System.currentTimeMillis()) {

                        // Evicts when the local data is newer than the cached snapshot. Example:
                        // localTime 200, serverTime 300 and cached time 100 give reachServerTime
                        // false and 200 > 100, so the entry is removed and nothing cached is
                        // delivered.
                        if (!reachServerTime && localTime > time) {
                            getDiskCache().remove(cacheKey);
                            time = 0L;
                            response = null;
                        }

                    }
                } catch (java.lang.Exception e) {
                    LogUtils.error(AppRoot.getContext(), TAG2, e.getMessage(), e);
                }
            }

            boolean dealCache = false;
            // Cache is handed over only when it is current or the device is offline, and an entry
            // with a response and a positive time exists; if onCachedJson throws, dealCache stays
            // false and the request still goes out.
            if ((reachServerTime || !NetWork.isConnected(AppRoot.getContext())) && response !=null && time > 0L) {
                try {
                    callback.onCachedJson(reachServerTime, time, response);
                    dealCache = true;
                } catch (java.lang.Exception e) {
                    LogUtils.error(AppRoot.getContext(), TAG2, e.getMessage(), e);
                }
            }

            // When online the network is always hit, even after cache delivery; when offline the
            // request is skipped only if the cache was already delivered.
            if (NetWork.isConnected(AppRoot.getContext()) || !dealCache) {
                // serverTime becomes the stored entry's time. In the example above a successful
                // reply is cached with time 300, so a later call with localTime 300 and serverTime
                // 300 delivers it from cache.
                dispatchRequest(url, params, responseClass, callback, cacheKey, serverTime, reachServerTime);
            }
        } else {
            // A null cacheKey makes dispatchRequest skip the cache write.
            dispatchRequest(url, params, responseClass, callback, null, serverTime, reachServerTime);
        }
    }

    /**
     * 使用缓存发送请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param keyFlag      缓存key的标志
     * @param callback     结果回调
     */
    public void requestCacheFirst(final String url, final Map<String, String> params, final boolean useCache, final boolean keyFlag,
            final long localTime, final long serverTime, final Class<T> responseClass, final ResultCallback<T> callback) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(new ParamException("url不能为空"));
        }
        final String paramsJson = NumberUtils.mapToJson(params);
        boolean reachServerTime = localTime == serverTime?true:false;

        boolean dealCache = false;
        String cacheKey = null;
        // The cache is read only when it is also current; a timestamp mismatch skips reading
        // instead of evicting.
        if (useCache && reachServerTime) {
            cacheKey = NumberUtils.buildCacheKey(url, paramsJson, keyFlag);
            JSONObject cache = null;
            if (cacheKey != null) {
                cache = getDiskCache().getJson(cacheKey);
            }

            if (cache != null) {
                try {
                    long time = cache.optLong("time");
                    JSONObject response = cache.optJSONObject("response");

                    // Unlike requestWithCache, any entry with a response and a time not in the
                    // future is delivered, with no positive-time or connectivity check.
                    if (response != null && time <= System.currentTimeMillis()) {
                        callback.onCachedJson(true, time, response);
                        dealCache = true;
                    }
                } catch (java.lang.Exception e) {
                    LogUtils.error(AppRoot.getContext(), TAG2, e.getMessage(), e);
                }
            }
        }

        // Not current: fetch with no cache key and lastModified 0, so the result is neither stored
        // nor marked current.
        if (!reachServerTime) {
            dispatchRequest(url, params, responseClass, callback, null, 0L, false);
        } else if (NetWork.isConnected(AppRoot.getContext()) || !dealCache) {
            dispatchRequest(url, params, responseClass, callback, cacheKey, serverTime, true);
        }
    }

    /**
     * 使用缓存发送请求
     * 缓存模式：16 不读缓存；17 已用缓存时不再请求；0 无网络且已用缓存时不再请求
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param keyFlag      缓存key的标志
     * @param callback     结果回调
     */
    public void requestWithCacheMode(final String url, final Map<String, String> params, final Class<T> responseClass, final int cacheMode, final boolean keyFlag,
            final long time, final ResultCallback<T> callback) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(new ParamException("url不能为空"));
        }

        // Computed even in mode 16 because the fetched result is still written under this key.
        final String cacheKey = NumberUtils.buildCacheKey(url, NumberUtils.mapToJson(params), keyFlag);
        boolean dealCache = false;

        // Mode 16 skips reading but not writing; every other value reads the cache, not only 17
        // and 0.
        if (cacheMode != 16) {
            JSONObject cache = null;
            if (cacheKey != null) {
                cache = getDiskCache().getJson(cacheKey);
            }

            if (cache != null) {
                try {
                    long timex = cache.optLong("time");
                    JSONObject response = cache.optJSONObject("response");

                    if (response != null && timex <= System.currentTimeMillis()) {
                        // reachServerTime is always false in this mode-based path, here and in the
                        // dispatch below.
                        callback.onCachedJson(false, timex, response);
                        dealCache = true;
                    }
                } catch (java.lang.Exception e) {
                    LogUtils.error(AppRoot.getContext(), TAG2, e.getMessage(), e);
                }
            }
        }

        // The request is skipped only for mode 17 with the cache delivered, or for mode 0 with the
        // cache delivered while offline. Example: mode 0, offline, entry found means no request;
        // the same case online sends one. Any other mode always sends.
        if ((cacheMode != 17 || !dealCache)
                && (cacheMode != 0 || (NetWork.isConnected(AppRoot.getContext()) || !dealCache))) {
            // The time parameter becomes the stored entry's time, so a value of 0 or less turns
            // off the write.
            dispatchRequest(url, params, responseClass, callback, cacheKey, time, false);
        }
    }

    /**
     * Wraps a ResultCallback in a SimpleCallback for request, so every result of the network call
     * comes back through here before the caller sees it.
     */
    private void dispatchRequest(final String url, final Map<String, String> params, final Class<T> responseClass, final ResultCallback<T> callback,
            final String cacheKey, final long lastModified, final boolean reachServerTime) {

        request(url, params, new DefaultRetryPolicy(6000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), responseClass, new SimpleCallback<T>() {
            @Override
            public void onResult(boolean success, T result, boolean forceLogout) {
                if (success) {
                    try {
                        // The caller receives the result before the cache write, so it gets the
                        // data even if storing fails.
                        callback.onCachedResult(reachServerTime, lastModified, result);

                        // Writes only with a non-empty key and a positive lastModified; the result
                        // is re-serialized with Gson into the {time, response} shape that the
                        // request methods read back.
                        if (!TextUtils.isEmpty(cacheKey) && lastModified > 0L) {
                            JSONObject cache = new JSONObject();
                            cache.put("time", lastModified);
                            cache.put("response", new JSONObject(gson.toJson(result)));
                            getDiskCache().put(cacheKey, cache);
                        }

                    } catch (java.lang.Exception e) {
                        // Any exception, from the callback or from the cache write, falls back to
                        // onResult with reachServerTime as the success flag; a caller whose
                        // onCachedResult already completed then also receives onResult.
                        callback.onResult(reachServerTime, result, forceLogout);
                    }
                } else {
                    // On failure the result is null, as request always passes it, and forceLogout
                    // is passed through.
                    callback.onResult(false, result, forceLogout);
                }
            }
        });
    }

    /**
     * 接口回调
     */
    public interface ResultCallback<T> {
        /**
         * 使用本地JSONObject缓存数据进行回调
         * @param reachServerTime 缓存是否达到服务器时间
         * @param lastModified 缓存的后台更新时间
         * @param cache 缓存数据
         */
        void onCachedJson(boolean reachServerTime, long lastModified, JSONObject cache);

        /**
         * 本地操作成功的回调
         * @param reachServerTime 缓存是否达到服务器时间
         * @param lastModified 缓存的后台更新时间
         * @param cache 缓存数据
         */
        void onCachedResult(boolean reachServerTime, long lastModified, T cache);

        /**
         * 结果回调
         * @param success 成功与否
         * @param result  结果内容
         * @param forceLogout 是否强制退出
         */
        void onResult(boolean success, T result, boolean forceLogout);
    }

    /**
     * 接口回调
     */
    public interface SimpleCallback<T> {
        /**
         * 结果回调
         * @param success 成功与否
         * @param result  结果信息
         * @param forceLogout 是否强制退出
         */
        void onResult(boolean success, T result, boolean forceLogout);
    }
}
