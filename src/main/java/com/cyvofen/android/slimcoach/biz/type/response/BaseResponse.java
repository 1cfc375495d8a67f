/*
 * Holds the common envelope of a network reply: an int success flag meant to match STATUS_SUCCESS
 * (1) or STATUS_ERROR (0), and a nested error carrying a code and message strings. Both classes
 * are Serializable, so a reply can be passed whole, and toJson turns it back into JSON.
 */
package com.cyvofen.android.slimcoach.biz.type.response;

import serialization.JsonKey;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 网络请求的基础Response
 */
public class BaseResponse implements Serializable {
    /**
     * 正常返回
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 报错返回
     */
    public static final int STATUS_ERROR = 0;

    /**
     * Expected to be STATUS_SUCCESS or STATUS_ERROR; nothing in this class checks other values.
     */
    @JsonKey(name = "success")
    private int success;
    @JsonKey(name = "error")
    private ResponseError error;

    /**
     * Builds a new Gson on each call and serialises this object's fields, including the nested
     * error when it is set.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public ResponseError getError() {
        return error;
    }

    public void setError(ResponseError error) {
        this.error = error;
    }

    public class ResponseError implements Serializable {
        @JsonKey(name = "code")
        private String code;
        @JsonKey(name = "msg")
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
