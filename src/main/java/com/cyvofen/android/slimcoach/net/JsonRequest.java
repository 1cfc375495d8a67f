/*
 * Volley request that yields an org.json JSONObject rather than a typed object, and sends a GET or
 * a POST depending on whether parameters are given. The body is decoded with the charset from the
 * headers and then parsed. An unsupported charset or malformed JSON each becomes a ParseError
 * after a Umeng networkError event, with code 000 or 001. deliverResponse casts the untyped result
 * back to JSONObject and routes it through onJsonResponse, which a subclass can override to
 * intercept delivery.
 */
package com.cyvofen.android.slimcoach.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.api.umeng.UmengEvents;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义JSON请求基类
 */
public class JsonRequest extends Request {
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
    private Response.Listener<JSONObject> listener;

    /**
     * 请求参数
     */
    private Map<String, String> params;

    private Context context;
    /**
     * 请求地址
     */
    private String url;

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
    public JsonRequest(final Context context, final int method, final String url, final Map<String, String> params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.params = params;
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
    public JsonRequest(final Context context, final String url, final Map<String, String> params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        // Same rule as GsonRequest: null params send a GET, and any map sends a POST.
        this(context, params == null ? Method.GET : Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Any text that is not a JSON object throws JSONException and ends as code 001, for
            // example an empty body or a top-level array.
            JSONObject parsed = new JSONObject(json);
            result = Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(context, TAG, "编码错误", e);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "UnsupportedEncodingException");
            // The token parameter is removed from the URL before it is sent to analytics.
            map.put("url", ApiUrls.stripTokenParam(url));
            map.put("code", "000");
            MobclickAgent.onEventValue(AppRoot.getContext(), UmengEvents.networkError, map, (int) response.networkTimeMs);
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "JSONException");
            map.put("url", ApiUrls.stripTokenParam(url));
            map.put("code", "001");
            MobclickAgent.onEventValue(AppRoot.getContext(), UmengEvents.networkError, map, (int) response.networkTimeMs);
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected void deliverResponse(final Object response) {
        // The class extends the raw Request type, so the result arrives as Object; the cast holds
        // because parseNetworkResponse only succeeds with a JSONObject.
        onJsonResponse((JSONObject)response);
    }

    /**
     * Protected hook that runs between Volley delivery and the listener.
     */
    protected void onJsonResponse(JSONObject response)
    {
        listener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returned as-is; Volley form-encodes the map as the POST body.
        return params;
    }
}
