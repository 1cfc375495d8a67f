package com.cyvofen.android.slimcoach.biz.base;

import org.json.JSONObject;

/**
 * 错误信息类。<br>
 * 在应用程序框架内部使用，在需要抛出错误信息的场合下使用<code>ErrorInfo</code>。<br>
 *
 */
public class ErrorInfo {

    /**
     * 错误代码
     */
    private String code;

    /**
     * 错误信息
     */
    private String message;

    /**
     * 响应结果。
     */
    private BaseResponse response;

    /**
     * The raw response body. It is set only by the four-argument constructor or setJson.
     */
    private JSONObject json;

    /**
     * 是否强制用户下线。
     */
    private boolean forceLogout;

    /**
     * Leaves json null and forceLogout false. Such an instance cannot go through
     * logAndReportError.
     */
    public ErrorInfo(String code, String msg, BaseResponse response) {
        super();
        this.code = code;
        this.message = msg;
        this.response = response;
    }

    /**
     * Leaves response null. buildErrorInfo always uses this form.
     */
    public ErrorInfo(String code, String msg, JSONObject json, boolean forceLogout) {
        super();
        this.code = code;
        this.message = msg;
        this.json = json;
        this.forceLogout = forceLogout;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the msg
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param msg the msg to set
     */
    public void setMessage(String msg) {
        this.message = msg;
    }

    /**
     * @return the response
     */
    public BaseResponse getResponse() {
        return response;
    }

    /**
     * @param response the response to set
     */
    public void setResponse(BaseResponse response) {
        this.response = response;
    }

    /**
     * @return the json
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * @param json the json to set
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * @return the forceLogout
     */
    public boolean isForceLogout() {
        // True only for codes 019 and 015 from buildErrorInfo, unless set later.
        return forceLogout;
    }

    /**
     * @param forceLogout the forceLogout to set
     */
    public void setForceLogout(boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

}
