package com.cyvofen.android.slimcoach.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * 错误信息实体
 *
 */
public class ErrorInfo {
    /**
     * 超时异常
     */
    public static final int TYPE_TIMEOUT = 0;

    /**
     * 服务端异常
     */
    public static final int TYPE_SERVER_ERROR = 1;

    /**
     * 服务端无响应
     */
    public static final int TYPE_NO_RESPONSE = 2;

    /**
     * 网络连接不可用
     */
    public static final int TYPE_NO_CONNECTION = 3;

    /**
     * 服务端响应结果解析异常
     */
    public static final int TYPE_PARSE_ERROR = 4;

    /**
     * 权限异常
     */
    public static final int TYPE_AUTH_FAILURE = 5;

    /**
     * 其他异常
     */
    public static final int TYPE_OTHER = 6;

    /**
     * 提示信息
     */
    private String message;
    /**
     * volley异常
     */
    private VolleyError volleyError;
    /**
     * 异常类型
     */
    private int type;
    /**
     * 状态码
     */
    private int statusCode;
    /**
     * 异常信息
     */
    private Throwable throwable;

    /**
     * 构造错误信息
     *
     * @param type    异常类型
     * @param message 提示信息
     * @param error   异常信息
     */
    public ErrorInfo(int type, String message, VolleyError error) {
        // error must not be null, since its networkResponse is read directly. statusCode stays 0
        // when no HTTP response arrived.
        super();
        this.type = type;
        this.message = message;
        this.volleyError = error;
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            statusCode = networkResponse.statusCode;
        }
    }

    /**
     * 构造错误信息
     *
     * @param type    异常类型
     * @param message 提示信息
     * @param code    状态码
     * @param error   异常信息
     */
    public ErrorInfo(int type, String message, int code, Throwable error) {
        // For failures outside Volley: volleyError stays null, so logError takes the status from
        // code.
        super();
        this.type = type;
        this.message = message;
        this.statusCode = code;
        this.throwable = error;
    }


    /**
     * Get the user-friendly error message for this error.
     *
     * @return the user-friendly error message for this error
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message 提示信息
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the raw exception in volley
     */
    public VolleyError getVolleyError() {
        return volleyError;
    }

    /**
     * @param volleyError the raw exception in volley
     */
    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    /**
     * @return the exception type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type set the exception type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return HTTP的状态码
     */
    public int getStatusCode() {
        // 0 when no HTTP response was received. ApiClient compares it with 504 to decide on a
        // server-error toast.
        return statusCode;
    }

    /**
     * @param code HTTP的状态码
     */
    public void setStatusCode(int code) {
        this.statusCode = code;
    }

    /**
     * @return 异常的错误信息
     */
    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * @param throwable 异常的错误信息
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
