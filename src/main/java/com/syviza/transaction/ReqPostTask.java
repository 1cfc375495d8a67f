/*
 * An abstract request task whose request step POSTs form data through mReqClient and returns the
 * string result. formatData is left to subclasses.
 */
package com.syviza.transaction;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public abstract class ReqPostTask extends AbsReqTask<String> {

    private static final String TAG = "ReqPostTask";
    
    public ReqPostTask(Context context) {
        super(context);
    }

    public ReqPostTask(Context context, Handler handler) {
        super(context, handler);
    }

    public ReqPostTask(Context context, Observer observer) {
        super(context, observer);
    }

    /**
     * Needs a non-empty map and a non-empty url; otherwise it returns an empty string and sends
     * nothing.
     */
    @Override
    public String reqMethod(String url, Map<String, String> formatData) {
    
        String result = "";
        if (formatData == null || formatData.isEmpty() || TextUtils.isEmpty(url)) {
            Log.e(TAG, "invalid url or params, return null String !! ");
            return result;
        } 
        
        result = mReqClient.post(url, formatData);
        
        return result;
    }

}
