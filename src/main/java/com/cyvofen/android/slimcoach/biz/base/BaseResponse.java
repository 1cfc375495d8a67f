/*
 * Base class for parsing API responses with Gson. The success key maps to an int status, which is
 * compared against STATUS_FAILURE and STATUS_SUCCESS, and the error key maps to a nested body
 * holding code and msg strings. toJson writes the object back under the same key names.
 */
package com.cyvofen.android.slimcoach.biz.base;

import com.google.gson.Gson;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 所有接口响应的解析基类
 *
 */
public class BaseResponse implements Serializable {

    public static final int STATUS_FAILURE = 0;
    public static final int STATUS_SUCCESS = 1;

    /**
     * An int rather than a boolean, so the success value is read as a number.
     */
    @SerializedName(value = "success")
    private int status;
    @SerializedName(value = "error")
    private ErrorBody error;

    /**
     * A non-static inner class, so each ErrorBody holds a reference to an enclosing BaseResponse.
     */
    public class ErrorBody implements Serializable {
        public ErrorBody() {
        }

        @SerializedName(value = "code")
        private String code;

        @SerializedName(value = "msg")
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

    public BaseResponse() {
    }

    /**
     * Gson is created with defaults; the keys are the SerializedName names.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ErrorBody getError() {
        return error;
    }

    public void setError(ErrorBody error) {
        this.error = error;
    }


}
