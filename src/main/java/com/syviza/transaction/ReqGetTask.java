/*
 * A request task whose request step issues a GET through mReqClient for the given URL and returns
 * its string result. It supplies no form data of its own.
 */
package com.syviza.transaction;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class ReqGetTask extends AbsReqTask<String> {

    public ReqGetTask(Context context) {
        super(context);
    }

    public ReqGetTask(Context context, Handler handler) {
        super(context, handler);
    }

    public ReqGetTask(Context context, Observer observer) {
        super(context, observer);
    }

    /**
     * Returns an empty string without any request when url is empty; only the URL reaches
     * mReqClient.get.
     */
    @Override
    public String reqMethod(String url, Map<String, String> formatData) {
        
        String result = "";
        if (TextUtils.isEmpty(url)) {
            Log.e("ReqGetTask", "invalid url: null !! ");
            return result;
        }
        
        result = mReqClient.get(url);
        
        return result;
    }

    @Override
    public Map<String, String> formatData() {
        return null;
    }
}
