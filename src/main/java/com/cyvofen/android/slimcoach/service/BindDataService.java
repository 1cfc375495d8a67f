/*
 * Binds this device to an account on a background thread. run posts the device id from DeviceConf
 * and the given token to the bind endpoint, and handleResult parses the reply with Gson into a
 * LoginBean. A successful bean sets the stored bind state to true and an unsuccessful one sets it
 * to false; an empty or unparsable reply leaves the state unchanged. In every case the outcome
 * goes out as BIND_DATA_DONE to the Handler and to the Observer, whichever of them are set.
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
import com.cyvofen.android.slimcoach.bean.LoginBean;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.Observer;

/**
 * 简介：绑定设备
 * 其使用方式：new BindDataService(this, token,0).start();
 * 
 */
public class BindDataService extends Thread
{

    private static final String TAG = "BindDataService";

    private Context mContext;

    private String mToken, mDeviceID;

    /**
     * Used as the Message what and as the Observer type for the bind result; the boolean success
     * is carried in msg.obj or as the Observer argument.
     */
    public static final int BIND_DATA_DONE = 4;

    private Observer mObserver;

    Handler mHandler;

    int flag = 0;

    public BindDataService(Context context, String token, int flag)
    {
        // Delegates with a null Handler, so results reach only an Observer that is set later
        // through setObserver.
        this(context,token,flag,null);
    }

    public BindDataService(Context context, String token, int flag, Handler handler)
    {
        mContext = context;
        mToken = token;
        this.flag = flag;
        mHandler = handler;
    }

    public void setHandler(Handler handler)
    {
        mHandler = handler;
    }

    public void setObserver(Observer observer)
    {
        mObserver = observer;
    }

    public void run()
    {
        super.run();
        // Read on the worker thread at run time and kept in mDeviceID so that handleResult can log
        // it.
        mDeviceID = DeviceConf.getDeviceId(mContext);

        Map<String, String> mapBind = new HashMap<String, String>();
        mapBind.put("did", mDeviceID);
        mapBind.put("token", mToken);

        String url = ServerUrl.siteUrl + ServerUrl.bindData;
        // 执行网络通信绑定设备
        NetTask task = new NetTask(mContext, SlimAuth.getHttpHeader(mContext));
        String resultJson = task.doPost(url, mapBind);

        handleResult(resultJson);
    }

    private void handleResult(String resultJson)
    {
        LoginBean bean = null;
        // A null reply and an empty reply are treated the same: bean stays null.
        if (!TextUtils.isEmpty(resultJson))
        {
            try
            {
                Gson gson = new Gson();
                Type type = new TypeToken<LoginBean>()
                {
                }.getType();
                bean = gson.fromJson(resultJson, type);
            }
            catch (Exception e)
            {
                // Parse errors are swallowed and bean stays null, which is reported as failure
                // without touching the stored bind state.
                e.printStackTrace();
            }
        }

        Log.i(TAG, "BIND DATA: resultJson=  " + resultJson + ", \nbean= " + bean + ", \nmDeviceID= "
                + mDeviceID);
        boolean success = false;
        if (bean != null)
        {
            success = bean.isSuccess();
            if (success)
            {
                PrefConf.setBindState(true);
            }
            else
            {
                PrefConf.setBindState(false);

            }

        }
        // 通知消息
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage(BIND_DATA_DONE);
            // success is autoboxed to a Boolean in obj, so the receiver must cast it back.
            msg.obj = success;
            msg.sendToTarget();
        }
        if (mObserver != null)
        {
            // The Observer receives the same flag after the Handler message has been queued.
            mObserver.post(BIND_DATA_DONE, success);
        }
    }
}
