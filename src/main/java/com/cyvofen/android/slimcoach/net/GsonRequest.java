/*
 * Volley request that converts the response body with Gson into the given class and hands the
 * object to a listener. It sends a GET when there are no parameters and a POST form otherwise. The
 * body is decoded with the charset named in the response headers, and the parsed value is returned
 * with Volley cache headers. An unsupported charset is logged, reported to Umeng as a networkError
 * event with code 000, and turned into a ParseError.
 */
package com.cyvofen.android.slimcoach.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.api.umeng.UmengEvents;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义JSON请求基类
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * 日志标签
     */
    public static final String TAG = JsonRequest.class.getSimpleName();
    /**
     * 编码格式
     */
    protected static final String CHARSET = "utf-8";
    /**
     * 监听回调
     */
    private Response.Listener<T> listener;

    /**
     * 请求参数
     */
    private Map<String, String> params;

    /**
     * Used only as the logging context when decoding fails.
     */
    private Context context;
    /**
     * 请求地址
     */
    private String url;
    /**
     * Json解析工具
     */
    private Gson gson;
    /**
     * 返回值类型
     */
    private Class<T> responseClass;

    /**
     * JSON请求的构造函数
     *
     * @param context       上下文
     * @param method        请求方式 Method.GET, Method.POST
     * @param url           请求路径
     * @param params        请求参数
     * @param listener      监听器
     * @param errorListener 错误监听器
     */
    public GsonRequest(final Context context, final int method, final String url, final Map<String, String> params, final Class<T> responseClass, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.responseClass = responseClass;
        gson = new Gson();
    }

    /**
     * JSON请求的构造函数
     *
     * @param context       上下文
     * @param url           请求路径
     * @param params        请求参数
     * @param listener      监听器
     * @param errorListener 错误监听器
     */
    public GsonRequest(final Context context, final String url, final Map<String, String> params, final Class<T> responseClass, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        // The method depends only on whether params is null: null gives GET, and any map gives
        // POST, including an empty one, which Volley sends with no form fields.
        this(context, params == null ? Method.GET : Method.POST, url, params, responseClass, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(final NetworkResponse response) {
        Response<T> result;
        try {
            // parseCharset uses ISO-8859-1 when the Content-Type header names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Gson returns null for an empty body, and ApiClient treats a null response as a
            // failure.
            T parsed = gson.fromJson(json, responseClass);
            result = Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(context, TAG, "编码错误", e);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "UnsupportedEncodingException");
            // The token parameter is removed from the URL before it goes into the analytics event.
            map.put("url", ApiUrls.stripTokenParam(url));
            map.put("code", "000");
            // networkTimeMs, cast to int, is the numeric value of the event.
            MobclickAgent.onEventValue(AppRoot.getContext(), UmengEvents.networkError, map, (int) response.networkTimeMs);
            result = Response.error(new ParseError(e));
        } 

        return result;
    }

    @Override
    protected void deliverResponse(final T response) {
        // Passes the parsed object unchanged to the listener given at construction.
        listener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these as the POST body; null sends no body.
        return params;
    }
}
