/*
 * Holds a server URL, a token and an extra string, and writes them to JSON with Gson. url and
 * token go under their annotated keys; extra has no annotation, so it goes under its field name.
 */
package com.cyvofen.android.slimcoach.biz.base;

import com.google.gson.Gson;

import app.prefs.AppPref;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器相关信息
 */
public class ServerInfo {

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "token")
    private String token;

    private String extra;

    public ServerInfo() {
        super();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        // Each read reloads the token from AppPref and overwrites the field, so a value given to
        // setToken lasts only until the next getToken call. toJson reads the field directly and
        // does not call this getter.
        this.token = AppPref.getToken();
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
