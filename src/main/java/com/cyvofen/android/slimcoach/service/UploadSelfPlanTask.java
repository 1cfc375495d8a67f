/*
 * Sends the user's plan to the server on its own thread and reports the parsed reply. When key is
 * set, the data parameter is built from that single key and value for the current uid; otherwise
 * it is built from the whole Plan. The data is posted with the token to a URL chosen at run time
 * unless one was set. The reply is parsed as a LongParser and delivered as UPLOAD_USERPLAN to the
 * handler and the observer, each only if present. Both receive null when the reply was empty or
 * unparsable.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.Observer;
import lib.queue.transaction.gson.parser.LongParser;

public class UploadSelfPlanTask extends Thread {
    private static final String TAG = "uploadselfplantask";
    /**
     * Used as the handler message's what and as the observer code; the payload is the LongParser
     * or null.
     */
    public static final int UPLOAD_USERPLAN = 270;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

	private Context mContext;
    Handler mHandler;
    private String mDeviceID;
    private String mToken;
	private Plan mPlan;
    private Observer mObserver;
    /**
     * Empty by default, which makes run send the whole plan; the key constructor switches it to
     * sending a single field.
     */
    private String key = ""; 
    private Object value; 
    /**
     * Consulted only when no URL was set: true picks updateUserPlan and false picks saveUserPlan.
     */
    boolean isUpdateMode = false; 
	
    public UploadSelfPlanTask(Context context, String token, Handler handler, Plan plan) {
       this.mContext = context;
       this.mToken = token;
       this.mHandler = handler;
       this.mPlan = plan;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    /**
     * A URL set before start overrides the choice that isUpdateMode would make.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        Gson gson = new Gson();
        
        
        String data=null; 
        if (!TextUtils.isEmpty(key)) {
        	data = gson.toJson(SubmitData.formatePlanData(PrefConf.getUid(),key,value));
        } else {
        	// With the Plan constructor, key stays empty, so this branch is the one that uses
        	// mPlan.
        	data = gson.toJson(SubmitData.formatePlanData(mPlan));
		}
    	Map<String, String> mapBind = new HashMap<String, String>();
    	mapBind.put("data", data);
    	mapBind.put("token", mToken);
    	if (TextUtils.isEmpty(url)) {
    		if (isUpdateMode) {
                url = ServerUrl.siteUrl + ServerUrl.updateUserPlan;
			}else {
				url = ServerUrl.siteUrl + ServerUrl.saveUserPlan;
			}
		}
    	NetTask task = new NetTask(mContext, SlimAuth.getHttpHeader(mContext));
    	String result = task.doPost(url, mapBind);
    	// 打印成功与失败状题
        handleResult(result);
    }

    private void handleResult(String resultJson) {
        LongParser bean = null;
        if (!TextUtils.isEmpty(resultJson)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<LongParser>() {
                }.getType();
                bean = gson.fromJson(resultJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "uploadplan: resultJson=  " + resultJson + ", \nbean= " + bean + ", \nmDeviceID= "
                + mDeviceID);
        // 处理结果
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(UPLOAD_USERPLAN);
            msg.obj = bean;
            msg.sendToTarget();
        }
        if (mObserver != null) {
            mObserver.post(UPLOAD_USERPLAN, bean);
        }
    }

    /**
     * Single-field form: it sends only key and value and leaves mPlan null.
     */
    public UploadSelfPlanTask(Context context, String token, Handler handler, String key, Object value, boolean isUpdateMode) {
        this.mContext = context;
        this.mToken = token;
        this.mHandler = handler;
        this.key = key;
        this.value = value;
        this.isUpdateMode = isUpdateMode;
    }
}
