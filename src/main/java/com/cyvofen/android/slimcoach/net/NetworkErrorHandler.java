/*
 * Turns a Volley error into an ErrorInfo with a category and a localized message, and records such
 * errors. buildErrorInfo picks the category from the error's concrete class. logError builds a
 * diagnostic line from the category, URL and parameters, and reports parse failures with their raw
 * JSON to Umeng. It sends a networkError event when an HTTP response exists and then writes the
 * line to the log. ApiClient's error listener calls the two in that order.
 */
package com.cyvofen.android.slimcoach.net;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.api.umeng.UmengEvents;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.ExceptionUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网络异常处理
 *
 */
public class NetworkErrorHandler {
    /**
     * 日志标签
     */
    public static final String TAG = NetworkErrorHandler.class.getSimpleName();

    /**
     * 构建异常信息
     * @param context 上下文
     * @param error 异常响应信息
     * @return 异常信息
     */
    public static ErrorInfo buildErrorInfo(final Context context, final VolleyError error) {
        // Both arguments are required; a null throws NullPointerException before any resource is
        // read.
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        if (error == null) {
            throw new NullPointerException("error不能为空");
        }

        Resources resources = context.getResources();

        String message;
        int type;

        // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it must be
        // tested before the NetworkError branch, or a lost connection would be reported as no
        // response.
        if (error instanceof TimeoutError) {

            type = ErrorInfo.TYPE_TIMEOUT;
            message = resources.getString(R.string.timeout);

        } else if (error instanceof ServerError) {

            type = ErrorInfo.TYPE_SERVER_ERROR;
            message = resources.getString(R.string.server_error);

        } else if (error instanceof NoConnectionError) {

            type = ErrorInfo.TYPE_NO_CONNECTION;
            message = resources.getString(R.string.network_error);

        } else if (error instanceof NetworkError) {
            type = ErrorInfo.TYPE_NO_RESPONSE;
            message = resources.getString(R.string.server_maintenance);

        } else if (error instanceof GsonParseError) {
            // Only GsonParseError gets the parse type; a plain ParseError, such as the one
            // GsonRequest builds when decoding fails, falls through to TYPE_OTHER.
            type = ErrorInfo.TYPE_PARSE_ERROR;
            message = resources.getString(R.string.server_error);

        } else if (error instanceof AuthFailureError) {
            type = ErrorInfo.TYPE_AUTH_FAILURE;
            message = resources.getString(R.string.server_error);

        } else {

            // Several categories share the server_error text, so only the type tells them apart,
            // and ApiClient chooses whether to toast by that type.
            type = ErrorInfo.TYPE_OTHER;
            message = resources.getString(R.string.server_error);

        }

        // This constructor copies the HTTP status from error.networkResponse when there is one;
        // otherwise the status stays 0.
        return new ErrorInfo(type, message, error);
    }

    /**
     * 记录异常信息
     * @param context   上下文
     * @param url       请求地址
     * @param params    请求参数
     * @param errorInfo 错误信息
     */
    public static void logError(final Context context, final String url, final String params, final ErrorInfo errorInfo) {
        // Same required-argument checks as above; an empty URL also throws.
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url不能为空");
        }
        if (errorInfo == null) {
            throw new NullPointerException("errorInfo不能为空");
        }

        int type = errorInfo.getType();
        VolleyError error = errorInfo.getVolleyError();
        Throwable throwable = errorInfo.getThrowable();

        // statusFrame starts the message. It holds the HTTP status of the Volley response, an
        // empty string when the error had no response, or the stored statusCode when only a
        // Throwable is set. Example: a ServerError with status 500 gives "HTTP statusCode：500，".
        String statusFrame = null;
        if (error != null) {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                statusFrame = "HTTP statusCode：" + networkResponse.statusCode + "，";
            } else {
                statusFrame = "";
            }
        } else if (throwable != null) {
            statusFrame = "HTTP statusCode：" + errorInfo.getStatusCode() + "，";
        }

        String message;
        switch (type) {
            case ErrorInfo.TYPE_TIMEOUT:
                message = statusFrame + "访问超时，url：" + url;
                break;
            case ErrorInfo.TYPE_SERVER_ERROR:
                // Only server and parse errors include the request parameters in the message.
                message = statusFrame + "服务端异常，url：" + url + "，请求参数：" + params;
                break;
            case ErrorInfo.TYPE_NO_RESPONSE:
                message = statusFrame + "服务端无响应";
                break;
            case ErrorInfo.TYPE_NO_CONNECTION:
                message = statusFrame + "网络连接不可用";
                break;
            case ErrorInfo.TYPE_PARSE_ERROR:
                // The cast holds for info made by buildErrorInfo, which sets TYPE_PARSE_ERROR only
                // for a GsonParseError.
                GsonParseError gError = (GsonParseError)error;
                message = statusFrame + "服务端响应结果解析异常，url：" + url + "，请求参数：" + params + "，响应结果：" + gError.getJson();
                // The response, parameters and URL are attached to the exception through
                // ExceptionUtils before MobclickAgent.reportError sends it.
                ExceptionUtils.addContextFrame(gError, JSONObject.class, "响应结果：" + gError.getJson());
                ExceptionUtils.addContextFrame(gError, JSONObject.class, "请求参数：" + params);
                ExceptionUtils.addContextFrame(gError, JSONObject.class, "服务端响应结果解析异常，url：" + url);
                MobclickAgent.reportError(context, gError);
                break;
            default:
                message = statusFrame + "其他异常，url：" + url;
                break;
        }

        // The analytics event goes out only when Volley received an HTTP response; an error with
        // no response, such as Volley's TimeoutError, sends none.
        if (error != null && error.networkResponse != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", String.valueOf(type));
            map.put("url", ApiUrls.stripTokenParam(url));
            // The code field is the HTTP status, and the token parameter is removed from the URL
            // first.
            map.put("code", String.valueOf(error.networkResponse.statusCode));
            MobclickAgent.onEventValue(AppRoot.getContext(), UmengEvents.networkError, map, (int) error.getNetworkTimeMs());
        }


        // The message is written at error level, with the Volley error attached when there is one.
        LogUtils.error(context, TAG, message, error);
    }
}
