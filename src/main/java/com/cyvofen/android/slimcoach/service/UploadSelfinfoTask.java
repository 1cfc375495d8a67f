/*
 * Uploads the user's profile on its own thread and reports the parsed reply. When key is set, the
 * data parameter is built from that single key and value; otherwise it is built from the whole
 * User. The data is posted with the token to the saveUserinfo URL, and the reply is parsed as a
 * LongParser. If the reply's error marks the token invalid, the token alert is raised and the
 * error cleared before the bean reaches the handler and the observer as UPLOAD_USERINFO.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.Observer;
import lib.queue.transaction.TransactionState;
import lib.queue.transaction.gson.GsonError;
import lib.queue.transaction.gson.parser.LongParser;

public class UploadSelfinfoTask extends Thread {
    private static final String TAG = "UploadSelfinfoTask";
    /**
     * Used as both the handler message's what and the observer code; the payload is the LongParser
     * or null.
     */
    public static final int UPLOAD_USERINFO = 4113;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

	private Context mContext;
    Handler mHandler;
    private String mDeviceID;
    private String mToken;
	private User mUser;
    private Observer mObserver;
    /**
     * Empty by default, so run sends the whole User; the key constructor switches it to sending a
     * single field.
     */
    private String key = ""; 
    private Object value; 
	
    public UploadSelfinfoTask(Context context, String token, Handler handler, User user) {
       this.mContext = context;
       this.mToken = token;
       this.mHandler = handler;
       this.mUser = user;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    public static final int SHOW_UPLOADING_DLG = 16;

    @Override
    public void run() {
        super.run();
        Gson gson = new Gson();
        
        
        String data=null; 
        if (!TextUtils.isEmpty(key)) {
        	// Unlike the plan upload, no uid is passed with the single field.
        	data = gson.toJson(SubmitData.formateUserData(key,value));
        } else {
        	data = gson.toJson(SubmitData.formateUserData(mUser));
		}
    	Map<String, String> mapBind = new HashMap<String, String>();
    	mapBind.put("data", data);
    	mapBind.put("token", mToken);
    	String url = ServerUrl.siteUrl + ServerUrl.saveUserinfo;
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
        SlimLog.i(TAG, "uploadselfinfo: resultJson=  " + resultJson + ", \nbean= " + bean + ", \nmDeviceID= "
                + mDeviceID);
        
        if (bean != null) {
			GsonError err = bean.getError();
			if (SlimAuth.checkTokenInValid(err)) {
				// The alert call takes a TransactionState rather than the error itself, so the
				// error is wrapped in a fresh state.
				TransactionState state = new TransactionState();
				state.setError(bean.getError());
				SlimAuth.alertTokenInvalidIfNeed(mContext, null, state);
				// Receivers then see a bean with no error, so an invalid token reaches them only
				// through the alert.
				bean.setError(null);
			}
		}
        // 处理结果
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(UPLOAD_USERINFO);
            msg.obj = bean;
            msg.sendToTarget();
        }
        if (mObserver != null) {
            mObserver.post(UPLOAD_USERINFO, bean);
        }
    }

    /**
     * Single-field form: it leaves mUser null.
     */
    public UploadSelfinfoTask(Context context, String token, Handler handler, String key,
            Object value) {
        this.mContext = context;
        this.mToken = token;
        this.mHandler = handler;
        this.key = key;
        this.value=value;
    }
}
