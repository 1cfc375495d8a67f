/*
 * Turns a server error response into an ErrorInfo and records failed calls. buildErrorInfo maps
 * known error codes to localized messages from resources, falls back to the server's own msg for
 * any other code, and marks the two session-ending codes for forced logout. logAndReportError
 * reads the JSON that buildErrorInfo stores in the ErrorInfo, so the two are used in that order.
 * It writes the code, URL, request parameters and response to the log and, for a few codes, also
 * reports an exception to Umeng analytics.
 */
package com.cyvofen.android.slimcoach.biz.base;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.exception.BusinessException;
import com.cyvofen.android.slimcoach.util.ExceptionUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;

import org.json.JSONObject;

/**
 * 服务端接口调用错误处理器。
 */
public class ApiErrorHandler {

    public static final String TAG = ApiErrorHandler.class.getSimpleName();

    /**
     * 建立ErrorInfo 对象。<br/>
     * 根据服务端系统定义的错误信息给出在移动端相应的错误提示信息。<br/>
     *
     * @param context      上下文环境
     * @param responseJson 服务端返回的信息
     * @return ErrorInfo实例
     * @see {@link ErrorInfo}
     */
    public static ErrorInfo buildErrorInfo(Context context, JSONObject responseJson) {
        // Checked before anything else, even when responseJson is null, so a null context always
        // fails at once.
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        ErrorInfo errorInfo = null;
        boolean forceLogout = false;//是否需要强制用户下线
        // A null response becomes code 999 with an empty JSON object, so a later
        // getJson().toString() still works; forceLogout stays false.
        if (responseJson == null) {
            errorInfo = new ErrorInfo("999", "操作失败", new JSONObject(), forceLogout);
        } else {
            Resources res = context.getResources();
            // optString does not throw, so a response without a code falls through every branch to
            // the server msg.
            String errCode = responseJson.optString("code");
            String errMsg;
            if ("001".equals(errCode)) {//请求缺少参数
                errMsg = res.getString(R.string.lack_parameter);
            } else if ("003".equals(errCode)) {//请求参数格式错误
                errMsg = res.getString(R.string.parameter_format_error);
            } else if ("004".equals(errCode) || "010".equals(errCode)) {//该记录不存在\数据库中没有该条记录
                errMsg = res.getString(R.string.data_not_exist);
            } else if ("006".equals(errCode)) {//服务器错误
                errMsg = res.getString(R.string.server_fail);
            } else if ("019".equals(errCode)) {//token已过期
                errMsg = res.getString(R.string.token_out_of_date);
                // Only codes 019 and 015 set forceLogout. For example, a response with code 019
                // yields the token_out_of_date text with forceLogout true.
                forceLogout = true;
            } else if ("015".equals(errCode)) {//账号在其他设备登录
                errMsg = res.getString(R.string.account_on_other_device);
                forceLogout = true;
            } else {//其他错误
                // Any other code, including 002, keeps the server's msg text as is.
                errMsg = responseJson.optString("msg");
            }
            errorInfo = new ErrorInfo(errCode, errMsg, responseJson, forceLogout);
        }
        return errorInfo;
    }

    /**
     * 文本日志记录错误信息。<br/>
     *
     * @param context   上下文环境
     * @param paramsStr 向服务器发送的请求参数
     * @param errInfo   服务端的错误信息
     */
    public static void logAndReportError(Context context, String url, String paramsStr, ErrorInfo errInfo) {
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        // TextUtils.isEmpty rejects both null and empty URLs, and both are reported as
        // NullPointerException.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url不能为空");
        }
        if (errInfo == null) {
            throw new NullPointerException("errorInfo不能为空");
        }

        String code = errInfo.getCode();
        StringBuilder msg = new StringBuilder();
        msg.append("错误代码：");
        msg.append(code);
        msg.append("，url：");
        msg.append(url);
        msg.append("，请求参数：");
        msg.append(paramsStr);
        msg.append("，响应结果：");
        // Requires errInfo to carry a JSON object, as every ErrorInfo built by buildErrorInfo
        // does. A null paramsStr is appended as the text null.
        msg.append(errInfo.getJson().toString());
        LogUtils.error(context, TAG, msg.toString(), null);

        // 错误代码 001、002、003、006 需要报警
        if ("001".equals(code) || "003".equals(code) || "006".equals(code) || "002".equals(code)) {
            // A new exception serves only to carry three context lines. It is reported, never
            // thrown.
            BusinessException ex = new BusinessException();
            ExceptionUtils.addContextFrame(
                    ex,
                    JSONObject.class,
                    "响应结果：" + errInfo.getJson().toString());
            ExceptionUtils.addContextFrame(ex,
                    JSONObject.class,
                    "请求参数：" + paramsStr);
            ExceptionUtils.addContextFrame(ex,
                    JSONObject.class,
                    "服务端响应结果解析异常，code：" + code + "，url：" + url);
            // 友盟统计异常信息
            MobclickAgent.reportError(context, ex);
        }
    }
}
