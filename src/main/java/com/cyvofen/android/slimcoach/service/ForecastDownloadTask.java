/*
 * Fetches recommended meals on a background thread. run posts the stored token with update set to
 * "0" to the forecast endpoint with 3000 given as the timeout, logs the raw reply and forwards it
 * unparsed to the Handler as DOWNLOAD_FORE_RESULT. Without a Handler the reply is only logged.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;

/**
 * 简介：推荐饭获取异步类
 */
public class ForecastDownloadTask extends Thread
{

    private final static String TAG = "UserInfoDownloadTask";

    private Context mContext;

    private Handler mHandler;

    /**
     * The what of the result message; obj holds the reply string exactly as doPost returned it.
     */
    public final static int DOWNLOAD_FORE_RESULT = 19;

    public ForecastDownloadTask(Context mContext)
    {
        this.mContext = mContext;
    }

    public ForecastDownloadTask(Context context, Handler handler)
    {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void run()
    {
        super.run();

        String url = ServerUrl.siteUrl + ServerUrl.getForecast;
        String data = "0";

        Map<String, String> mapBind = new HashMap<String, String>();
        mapBind.put("update", data);
        mapBind.put("token", PrefConf.getToken());

        // 执行网络通信获取推荐饭
        NetTask task = new NetTask(mContext, SlimAuth.getHttpHeader(mContext), 3000,
                false);
        String result = task.doPost(url, mapBind, 3000);
        SlimLog.i(TAG, "ForecastGetTask result ==" + result);

        handleResult(result);

    }

    /**
     * 将获取结果发送给handler
     */
    private void handleResult(String result)
    {
        // With no Handler the result is dropped after logging, and a task built with the
        // single-argument constructor always ends here.
        if (mHandler == null)
        {
            return;
        }

        Message msg = new Message();
        msg.obj = result;
        msg.what = DOWNLOAD_FORE_RESULT;
        mHandler.sendMessage(msg);

    }

}
