/*
 * Carries a picture upload token and picture URL, each also readable under a second getter name.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class PicTokenEvent extends BaseForeEvent {
    private String token;
    private String picUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public PicTokenEvent(boolean finished, String token, String picUrl) {
        super(finished);
        this.token = token;
        this.picUrl = picUrl;
    }
    
    

    public String getResult() {
        // Returns the same field as getToken.
        return token;
    }

    public String getDomain() {
        // Returns the same field as getPicUrl.
        return picUrl;
    }
}
