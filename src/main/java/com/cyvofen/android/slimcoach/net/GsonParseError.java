package com.cyvofen.android.slimcoach.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;

/**
 * Gson解析异常
 */
public class GsonParseError extends ParseError {
    /**
     * Json字符串
     */
    private String mJson;

    public GsonParseError() {
        super();
    }

    public GsonParseError(final NetworkResponse response) {
        super(response);
    }

    /**
     * Keeps the raw json text so NetworkErrorHandler.logError can log and report it; the other
     * constructors leave it null until setJson is called.
     */
    public GsonParseError(final String json, final Throwable cause) {
        super(cause);
        mJson = json;
    }

    /**
     * Get the raw json string caused this parse exception.
     *
     * @return the raw json string caused this parse exception
     */
    public String getJson() {
        return mJson;
    }

    /**
     * Set the raw json string caused this exception.
     *
     * @param json the raw json string caused this exception
     */
    public void setJson(final String json) {
        mJson = json;
    }
}
