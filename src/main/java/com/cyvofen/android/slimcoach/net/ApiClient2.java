/*
 * Sends form-parameter requests through one shared Volley RequestQueue and adds a JSON disk cache
 * on top for several read strategies. The factory methods create the singleton, or a separate
 * ApiClient, and the queue on first use; addRequest depends on this because it uses the static
 * queue directly. All request variants end in the four-argument request, which builds a
 * JsonRequest, logs the exchange, shows toasts and reports the outcome to a ResultCallback. The
 * cache strategies go through dispatchRequest, which turns that outcome into CacheResponseCallback
 * calls and writes successful responses to disk as {"time", "response"} entries that the
 * strategies read back.
 */
package com.cyvofen.android.slimcoach.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.biz.base.ApiErrorHandler;
import com.cyvofen.android.slimcoach.biz.base.ErrorInfo;
import com.cyvofen.android.slimcoach.exception.ParamException;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import cache.DiskCache;
import app.file.AppStorage;
import app.file.CacheUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Instances hold no state of their own: the queue, context and clients are static, so the
 * singleton and the ApiClient from getJsonClient send through the same queue.
 */
public class ApiClient2 {

    public static final String TAG = ApiClient2.class.getSimpleName();
    /**
     * Created and started by whichever factory method runs first. addRequest and cancelRequests
     * dereference it, so one of those factories must have run before any request is sent.
     */
    protected static RequestQueue requestQueue;
    private static volatile ApiClient2 instance;

    /**
     * Read once when the class is initialized. Every factory and request uses this context, not
     * the Context passed to getInstance.
     */
    private static Context context = AppRoot.getContext();

    /**
     * Held apart from instance, but guarded by the same class lock, so both clients can exist at
     * once and share requestQueue.
     */
    private static ApiClient jsonClient;

    protected ApiClient2() {

    }

    /**
     * The context argument is not used; the cache directory and cache size come from the static
     * context. Double-checked locking on the volatile instance builds the object at most once,
     * creates the cache directory if it is missing and builds the queue only if no factory has
     * built it yet.
     */
    public static ApiClient2 getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new ApiClient2();
                    File cacheDir = CacheUtils.getCacheDirectory(ApiClient2.context);
                    if (cacheDir != null && !cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    if (requestQueue == null) {
                        Network network = new BasicNetwork(new HurlStack());
                        requestQueue = new RequestQueue(
                                new DiskBasedCache(cacheDir,
                                        CacheUtils.getLargeMemoryCacheSize(ApiClient2.context)), network);
                        requestQueue.start();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Follows the same steps as getInstance without the unused parameter, so calling both in
     * either order yields the same instance and queue.
     */
    public static ApiClient2 getDefaultInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new ApiClient2();
                    File cacheDir = CacheUtils.getCacheDirectory(context);
                    if (cacheDir != null && !cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    if (requestQueue == null) {
                        Network network = new BasicNetwork(new HurlStack());
                        requestQueue = new RequestQueue(
                                new DiskBasedCache(cacheDir,
                                        CacheUtils.getLargeMemoryCacheSize(context)), network);
                        requestQueue.start();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * The class argument is not used, and the returned client is the same object on every call,
     * whatever class is passed.
     */
    public static ApiClient getJsonClient(Class<?> clazz) {
        if (jsonClient == null) {
            synchronized (ApiClient2.class) {
                // This builds and starts the shared requestQueue only if no queue exists yet, so
                // all requests added through addRequest go to the same queue.
                if (jsonClient == null) {
                    LogUtils.debug(TAG, "getInstance");
                    jsonClient = new ApiClient<>();
                    File cacheDir = CacheUtils.getCacheDirectory(context);
                    if (cacheDir != null && !cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    if (requestQueue == null) {
                        Network network = new BasicNetwork(new HurlStack());
                        requestQueue = new RequestQueue(
                                new DiskBasedCache(cacheDir,
                                        CacheUtils.getLargeMemoryCacheSize(context)), network);
                        requestQueue.start();
                    }
                }
            }
        }

        return jsonClient;
    }

    /**
     * Called on every cache read and write, so each use goes through DiskCache.get. This store is
     * under AppStorage's cache path and is separate from the Volley DiskBasedCache that the
     * factories create.
     */
    protected DiskCache getDiskCache() {
        return DiskCache.get(new File(AppStorage.getCachePath(AppRoot
                .getContext())), 5 * 1024 * 1024, 100);
    }

    /**
     * A null tag leaves the request untagged, so cancelRequests can never cancel it.
     */
    public <T> void addRequest(Request<T> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }

    /**
     * A null tag is ignored rather than passed to cancelAll, so nothing is cancelled.
     */
    public void cancelRequests(Object tag) {
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void requestDefault(final String url, final Map<String, String> params,
                               final ResultCallback callback) {
        // DefaultRetryPolicy starts at a 6000 ms timeout and allows 2 retries, so there are up to
        // three attempts. With the default backoff multiplier of 1, each retry doubles the
        // timeout: 6000, then 12000, then 24000 ms.
        request(url, params, new DefaultRetryPolicy(6000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), callback);
    }

    /**
     * Same as requestDefault; it exists as another entry name for the default retry policy.
     */
    public void request(final String url, final Map<String, String> params, final ResultCallback callback) {
        requestDefault(url, params, callback);
    }

    public void requestJson(final String url, final Map<String, String> params, final ResultCallback callback) {
        requestDefault(url, params, callback);
    }

    public void request(final String url, final Map<String, String> params,
                              RetryPolicy retryPolicy, final ResultCallback callback) {
        // A null or empty url fails at once with a RuntimeException wrapping a ParamException,
        // before any callback runs.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(new ParamException("url不能为空"));
        }

        // Serialized once up front so both the API-error and the network-error paths report the
        // same parameter text.
        final String paramsJson = NumberUtils.mapToJson(params);
        JsonRequest jsonRequest = new JsonRequest(context, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        // 记录该次请求
                        logRequest(url, params, response.toString());

                        // optInt yields 0 when "success" is absent, so a response without that
                        // field takes the failure branch.
                        if (1 == response.optInt("success")) {
                            // The callback runs before the experience toast, so a callback that
                            // throws keeps the toast from showing.
                            callback.onResult(true, response, false);
                            // 显示经验值增加的提示
                            int exp = response.optInt("exp");
                            if (exp > 0) {
                                ToastUtil.showExpToast(AppRoot.getContext()
                                        .getResources()
                                        .getString(R.string.toast_exp_add, exp));
                            }
                        } else {
                            // Builds the error from the "error" object, shows its message, reports
                            // it, and only then tells the callback, passing the error's
                            // force-logout flag.
                            ErrorInfo errorInfo = ApiErrorHandler.buildErrorInfo(
                                    context, response.optJSONObject("error"));
                            ToastUtil.showCenterToast(errorInfo.getMessage());
                            ApiErrorHandler.logAndReportError(context, url, paramsJson,
                                    errorInfo);
                            // The failure callback always gets a null JSON object, even though a
                            // response body was received.
                            callback.onResult(false, null, errorInfo.isForceLogout());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback runs first with force-logout false, so a failed transport
                        // can never trigger a logout.
                        callback.onResult(false, null, false);
                        // 记录异常以及异常上报
                        com.cyvofen.android.slimcoach.net.ErrorInfo errorInfo = NetworkErrorHandler.buildErrorInfo(
                                context, error);
                        NetworkErrorHandler.logError(context, url, paramsJson, errorInfo);
                        // TYPE_PARSE_ERROR and TYPE_OTHER show no toast. TYPE_SERVER_ERROR shows one unless
                        // the status is 504, and all other types always show one. The callback runs before this, so
                        // it never waits on the toast.
                        if (errorInfo.getType() == com.cyvofen.android.slimcoach.net.ErrorInfo.TYPE_PARSE_ERROR
                                || errorInfo.getType() == com.cyvofen.android.slimcoach.net.ErrorInfo.TYPE_OTHER
                                || errorInfo.getType() == com.cyvofen.android.slimcoach.net.ErrorInfo.TYPE_SERVER_ERROR) {
                            if (errorInfo.getType() == com.cyvofen.android.slimcoach.net.ErrorInfo.TYPE_SERVER_ERROR
                                    && errorInfo.getStatusCode() != 504) {
                                ToastUtil.showCenterToast(errorInfo.getMessage());
                            }
                        } else {
                            ToastUtil.showCenterToast(errorInfo.getMessage());
                        }

                    }
                });

        jsonRequest.setRetryPolicy(retryPolicy);
        // The tag is the current time in milliseconds and is not returned to the caller, so
        // callers have no tag to pass to cancelRequests. Two requests made in the same millisecond
        // get equal tag values.
        addRequest(jsonRequest, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * 记录该次请求访问的地址、发送的参数和返回的结果
     */
    public static void logRequest(String url, Map<String, String> params,
                                  String response) {
        // Builds one block with the url, the parameters as JSON and the raw response. A null
        // params map is printed as the text null, because appending a null String writes "null".
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("访问地址：url = ").append(url);
        msgBuilder
                .append("\n请求参数：")
                .append(params == null ? null : new JSONObject(params)
                        .toString());
        msgBuilder.append("\n响应结果：").append(response);
        String msg = "\n===========================================\n"
                + msgBuilder.toString()
                + "\n===========================================\n";
        // Written at error level with no throwable, so every successful exchange appears in the
        // error log.
        LogUtils.error(context, TAG, msg, null);
    }

    /**
     * isRealtime is true only when time equals now. When cache is true, a stored entry is used for
     * immediate display only in real-time mode or when offline. An entry whose time is older than
     * the requested time is deleted in non-real-time mode. A network request is then sent unless
     * the cache was served while offline.
     */
    public void requestWithCache(final String url, final Map<String, String> params, boolean cache,
                                 boolean reqInTime, final long time, final long now, final CacheResponseCallback cacheCallback) {

        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(new ParamException("url不能为空"));
        }

        String paramsJson = NumberUtils.mapToJson(params);
        // reqInTime goes into the key, so the same url and parameters with different reqInTime
        // values use separate entries.
        final String cacheKey = NumberUtils.buildCacheKey(url, paramsJson, reqInTime);
        final boolean isRealtime = time == now;

        if (cache) {
            JSONObject json = null;
            if (cacheKey != null) {
                json = getDiskCache().getJSONObject(cacheKey);
            }

            long cacheTime = 0;
            JSONObject response = null;
            boolean needResponse = true;
            if (json != null) {
                try {
                    cacheTime = json.optLong("time");
                    response = json.optJSONObject("response");

                    // Example: time=1000 and now=2000 make the request non-real-time. A stored
                    // entry with time 900 is older than 1000, so it is removed and treated as
                    // absent; an entry with time 1500 is kept.
                    if (response != null && cacheTime <= System.currentTimeMillis()) {
                        if (!isRealtime &&
                                (time > cacheTime)) {
                            // 缓存过期，删除
                            getDiskCache().remove(cacheKey);
                            response = null;
                            cacheTime = 0;
                        }
                    }
                } catch (Exception e) {
                    // A malformed entry is only logged; response keeps whatever value was read
                    // before the failure.
                    LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
                }
            }

            // 实时请求或无网络时，本地有缓存则先使用
            if ((isRealtime || !NetWork.isConnected(AppRoot.getContext())) && response != null
                    && cacheTime > 0) {
                // 使用本地缓存
                try {
                    cacheCallback.onCachedResponse(isRealtime, cacheTime, response);
                    // This is cleared only after the callback returns normally; if the callback
                    // throws, the network request is still sent.
                    needResponse = false;
                } catch (Exception e) {
                    LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
                }
            }

            // Online, the request is always sent, even after the cache was served; offline, it is
            // sent only when nothing was served, and it then fails through the error path. The new
            // response is saved under cacheKey, stamped with now.
            if (needResponse || NetWork.isConnected(AppRoot.getContext())) {
                dispatchRequest(url, params, cacheCallback, cacheKey, now, isRealtime);
            }
        } else {
            // With caching off, the null key makes dispatchRequest skip the disk write.
            dispatchRequest(url, params, cacheCallback, null, now, isRealtime);
        }
    }

    /**
     * Reads the cache only when cache is true and time equals now. A usable entry is delivered
     * with isRealtime true before any network call. Non-real-time calls always go to the network
     * and save nothing, because they pass a null key and time 0.
     */
    public void requestCacheFirst(final String url, final Map<String, String> params, boolean cache,
                                  boolean reqInTime, long time, long now, final CacheResponseCallback cacheCallback) {

        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(new ParamException("url不能为空"));
        }

        String paramsJson = NumberUtils.mapToJson(params);
        final boolean isRealtime = time == now;
        boolean needRequest = false;
        String cacheKey = null;

        // If cache is false, cacheKey stays null, so even the real-time network response is not
        // stored.
        if (cache && isRealtime) {
            cacheKey = NumberUtils.buildCacheKey(url, paramsJson, reqInTime);

            JSONObject json = null;
            if (cacheKey != null) {
                json = getDiskCache().getJSONObject(cacheKey);
            }

            long cacheTime = 0;
            JSONObject response = null;
            if (json != null) {
                try {
                    cacheTime = json.optLong("time");
                    response = json.optJSONObject("response");

                    // An entry stamped later than the device clock counts as unusable and forces a
                    // request.
                    if (response != null && cacheTime <= System.currentTimeMillis()) {
                        cacheCallback.onCachedResponse(true, cacheTime, response);
                        needRequest = false;
                    } else {
                        needRequest = true;
                    }
                } catch (Exception e) {
                    LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
                    // This also covers an exception thrown by onCachedResponse itself, so a
                    // failing callback still leads to a request.
                    needRequest = true;
                }
            } else {
                needRequest = true;
            }
        } else {
            needRequest = true;
        }

        if (!isRealtime) {
            dispatchRequest(url, params, cacheCallback, null, 0, false);
        } else if (needRequest || NetWork.isConnected(AppRoot.getContext())) {
            dispatchRequest(url, params, cacheCallback, cacheKey, now, true);
        }
    }

    /**
     * Here needResponse means a cached entry was delivered, always with isRealtime false. Mode 16
     * skips the cache read. Mode 17 skips the network whenever an entry was delivered. Mode 0
     * skips it only when offline with an entry. Every other case requests the network and saves
     * the result under cacheKey stamped with now.
     */
    public void requestWithCacheMode(final String url, final Map<String, String> params, int cacheMode,
                                     boolean reqInTime, long now, final CacheResponseCallback cacheCallback) {

        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(new ParamException("url不能为空"));
        }

        String paramsJson = NumberUtils.mapToJson(params);
        final String cacheKey = NumberUtils.buildCacheKey(url, paramsJson, reqInTime);

        boolean needResponse = false;
        // Mode 16 still passes the real cacheKey to dispatchRequest, so its responses are written
        // even though they are never read in this mode.
        if (cacheMode != 16) {
            JSONObject json = null;
            if (cacheKey != null) {
                json = getDiskCache().getJSONObject(cacheKey);
            }
            long cacheTime;
            JSONObject response;
            if (json != null) {
                try {
                    cacheTime = json.optLong("time");
                    response = json.optJSONObject("response");

                    if (response != null && cacheTime <= System.currentTimeMillis()) {
                        cacheCallback.onCachedResponse(false, cacheTime, response);
                        needResponse = true;
                    }
                } catch (Exception e) {
                    LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
                }
            }
        }

        // 模式17已有缓存，或模式0无网络且已有缓存时，不再请求网络
        if (cacheMode == 17 && needResponse) {
        } else if ((cacheMode == 0 && !NetWork.isConnected(AppRoot.getContext()) && needResponse)) {
        } else {
            // Example: mode 0, online, with a stored entry, produces the cached callback and then
            // a network request whose result overwrites the entry.
            dispatchRequest(url, params, cacheCallback, cacheKey, now, false);
        }
    }

    public void requestCached(final String url, final Map<String, String> params, int cacheMode,
                              boolean reqInTime, long now, final CacheResponseCallback cacheCallback) {
        // Same as requestWithCacheMode with identical arguments.
        requestWithCacheMode(url, params, cacheMode, reqInTime, now, cacheCallback);
    }

    public void requestWithCache(final String url, final Map<String, String> params, int cacheMode,
                                 boolean reqInTime, long now, final CacheResponseCallback cacheCallback) {
        // Overload of the boolean requestWithCache; this int-mode version delegates to
        // requestWithCacheMode.
        requestWithCacheMode(url, params, cacheMode, reqInTime, now, cacheCallback);
    }

    public void requestPageWithCache(final String url, final Map<String, String> params, boolean cache,
                                     boolean reqInTime, long time, long now, final CacheResponseCallback cacheCallback) {
        // Same as requestCacheFirst with identical arguments.
        requestCacheFirst(url, params, cache, reqInTime, time, now, cacheCallback);
    }

    public void requestCachedList(final String url, final Map<String, String> params, boolean cache,
                                  boolean reqInTime, long time, long now, final CacheResponseCallback cacheCallback) {
        // Same as requestCacheFirst with identical arguments.
        requestCacheFirst(url, params, cache, reqInTime, time, now, cacheCallback);
    }

    private void dispatchRequest(final String url, final Map<String, String> params, final CacheResponseCallback cacheCallback,
                                 final String cacheKey, final long time, final boolean isRealtime) {
        // Uses the same retry policy as requestDefault. Success is reported through
        // onCachedResponse, the same method used for disk hits, so callers handle fresh and cached
        // data in one place. Failures go to onResponse2.
        request(url, params, new DefaultRetryPolicy(6000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, JSONObject jsonObject, boolean isForceLogOut) {
                if (isSuccess) {
                    // 保存到本地缓存
                    try {
                        // The caller sees the data before the disk write, so a slow or failing
                        // write never delays it.
                        cacheCallback.onCachedResponse(isRealtime, time, jsonObject);
                        // The entry is saved only when there is a key and a positive time, so
                        // calls with a null key or time 0 never touch the disk.
                        if (!TextUtils.isEmpty(cacheKey) && time > 0) {
                            JSONObject cd = new JSONObject();
                            cd.put("time", time);
                            cd.put("response", jsonObject);
                            getDiskCache().put(cacheKey, cd);
                        }
                    } catch (Exception e) {
                        // Reached when the success callback or the write throws. If only the write
                        // failed, the caller gets onCachedResponse and then onResponse2 for the
                        // same response, with force-logout false.
                        cacheCallback.onResponse2(isRealtime, jsonObject, isForceLogOut);
                    }
                } else {
                    // Here the JSON object is always null and force-logout comes from the API
                    // error, or is false for network errors.
                    cacheCallback.onResponse2(isRealtime, jsonObject, isForceLogOut);
                }
            }
        });
    }

    /**
     * Receives each outcome of the four-argument request. On failure the JSON object is null, and
     * isForceLogOut can be true only for an API-level error.
     */
    public interface ResultCallback {
        void onResult(boolean isSuccess, JSONObject jsonObject, boolean isForceLogOut);
    }

    /**
     * onCachedResponse carries both disk hits and successful network responses, each with its
     * timestamp. onResponse2 carries failures, and successes whose delivery or storing threw.
     */
    public interface CacheResponseCallback {
        void onResponse2(boolean isRealtime, JSONObject response, boolean isForceLogOut);

        void onCachedResponse(boolean isRealtime, long time, JSONObject response);
    }
}
