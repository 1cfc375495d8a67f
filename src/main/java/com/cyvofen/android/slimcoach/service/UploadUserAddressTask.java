/*
 * Posts the user's province and city with the token to the saveUserinfo URL on its own thread. It
 * then parses the reply as a LongParser and passes it, or null for an empty or unparsable reply,
 * to whichever handler and observer are set.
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
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.Observer;
import lib.queue.transaction.gson.parser.LongParser;

public class UploadUserAddressTask extends Thread {
    private String TAG = "UploadUserAddressTask";

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Has the same value as UploadSelfinfoTask.UPLOAD_USERINFO, and both tasks post to
     * saveUserinfo, so a receiver sees either reply under this one code.
     */
    public static final int UPLOAD_USERADDRESS = 4113;
    private Context mContext;
    Handler mHandler;
    private String mDeviceID;
    private String mToken;
    /**
     * Empty strings by default; the constructor replaces them with the given values, which may be
     * null.
     */
    private String province = "", city = "";
    private Observer mObserver;

    public UploadUserAddressTask(Context context, String token, Handler handler, String province,
            String city) {
        mContext = context;
        mToken = token;
        this.mHandler = handler;
        this.province = province;
        this.city = city;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    @Override
    public void run() {
        super.run();
        Map<String, String> mapBind = new HashMap<String, String>();
        // Province and city are sent as plain form fields, not wrapped in a JSON data parameter as
        // the profile upload does.
        mapBind.put("city", city);
        mapBind.put("province", province);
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
        Log.i(TAG, "uploadselfinfo: resultJson=  " + resultJson + ", \nbean= " + bean + ", \nmDeviceID= "
                + mDeviceID);
        // 处理结果
        if (mHandler != null) {
            // obj carries the LongParser, or null when the reply could not be parsed.
            Message msg = mHandler.obtainMessage(UPLOAD_USERADDRESS);
            msg.obj = bean;
            msg.sendToTarget();
        }
        if (mObserver != null) {
            mObserver.post(UPLOAD_USERADDRESS, bean);
        }

    }
}
